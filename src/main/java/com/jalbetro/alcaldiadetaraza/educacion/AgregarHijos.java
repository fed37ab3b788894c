/*
 * Lets a guardian, identified by the "Correo" extra, link a student to their account. On creation
 * it loads the municipality's schools into one spinner through ObtenerColegios. The search button
 * reads the chosen grade and school and runs OntenerListaEstudiante, whose JSON reply
 * generarListaEstudiante turns into a filterable list. Tapping a student posts the email and that
 * student's IdEstudiante through GuardaridAcudiente, which stores the server reply in the shared
 * field value; the click handler blocks on that task and then acts on "0", "1" or "2". The tasks
 * and handlers pass state through activity fields (grado, idTipoColegioSeleccionado, obj, value)
 * rather than through arguments.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgregarHijos extends AppCompatActivity {


    private Button btnBuscarAH;
    private Spinner spnGradoAH, spnIntitucionAH;
    public JSONArray obj;
    public JSONArray colegioAr;
    /**
     * datos holds the display name of the last tapped student. The name fields and Idestudiante
     * are overwritten on every parse and on every click, so they only describe the most recent
     * student handled.
     */
    private String datos, primernombre, segundonombre, primerapellido, segundoapellido, Idestudiante, idGradoSeleccionado, idColegioSeleccionadoNew;
    ListView listviewPadresAH;
    int idMunicipio = 649;
    String Correo;
    /**
     * Receives the raw response body of GuardaridAcudiente. It is reset to null at the start of
     * each request and stays null unless the POST returns a successful status.
     */
    String value;
    /**
     * Endpoint that GuardaridAcudiente posts the guardian/student JSON body to.
     */
    String urlSolicitud = "https://api.example/api/Usuario/AcudienteXHijo";

    String grado, nombreInstitucion;
    int capturarIdGradoSeleccionada, capturarIdColegioSeleccionado;
    String capturarIdGrado, idTipoColegioSeleccionado;
    /**
     * colegio and idColegio are parallel arrays filled from the same response, so spinner position
     * i shows colegio[i] and maps to the school id idColegio[i].
     */
    String[] colegio;
    String[] idColegio;
    Dialog progressDialog;
    EditText etBuscar;
    ArrayAdapter adapter;
    Estudiante estudiante;
    /**
     * Static, so it is shared by every instance of this activity. It holds one display name per
     * student in the same order as obj, and the item click relies on that matching order.
     */
    public static ArrayList<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_hijos);


        listviewPadresAH = (ListView)findViewById(R.id.listviewPadresAH);
        btnBuscarAH = findViewById(R.id.btnBuscarAH);
        spnGradoAH =  findViewById(R.id.spnGradoAH);
        spnIntitucionAH = findViewById(R.id.spnIntitucionAH);
        etBuscar = findViewById(R.id.etBuscar);

        Correo = getIntent().getStringExtra("Correo");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Schools load asynchronously. Until onPostExecute runs, the school spinner has no
        // adapter, so its selected item is null.
        new ObtenerColegios().execute();

        btnBuscarAH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the names from any earlier search before this one fills the list again.
                data.clear();

                // The grade's spinner position only serves to reject position 0. The grade's text
                // in grado is what the student query sends.
                capturarIdGradoSeleccionada = spnGradoAH.getSelectedItemPosition();
                idGradoSeleccionado = String.valueOf(capturarIdGradoSeleccionada);
                grado = spnGradoAH.getSelectedItem().toString();

                capturarIdColegioSeleccionado = spnIntitucionAH.getSelectedItemPosition();
                // No school to choose while the list has not loaded
                if (spnIntitucionAH.getSelectedItem() == null) {
                    Toast.makeText(AgregarHijos.this, "Por favor, Elija una institución", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Maps the spinner position to the school id through the parallel array, e.g.
                // position 2 gives idColegio[2].
                idTipoColegioSeleccionado = String.valueOf(idColegio[capturarIdColegioSeleccionado]);
                nombreInstitucion = spnIntitucionAH.getSelectedItem().toString();

                // Position 0 of the grade spinner counts as no choice, so no request is made.
                if (capturarIdGradoSeleccionada == 0) {
                    Toast.makeText(AgregarHijos.this, "Por favor, Elija un grado valído", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        new OntenerListaEstudiante().execute();
                    } catch (Exception e) {

                    }
                }
            }
        });

        // The list stays hidden until generarListaEstudiante has built its adapter and makes it
        // visible.
        listviewPadresAH.setVisibility(View.GONE);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.grado, R.layout.support_simple_spinner_dropdown_item);
        spnGradoAH.setAdapter(adapter);
        // This only restores a selection when capturarIdGrado holds a numeric position string; any
        // other non-null text would throw NumberFormatException.
        if (capturarIdGrado != null) {
            spnGradoAH.setSelection(Integer.parseInt(capturarIdGrado));
        }

        // The dialog is built here, after the school download has already started. That download
        // never shows the dialog; the student search and the item click do.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
    }

    /**
     * Expects a JSON array of objects with "Nombre" and "Id". Text that does not parse, such as
     * the empty string returned after a failed download, ends in the catch and a toast, and the
     * spinner keeps no adapter. When no id matches idColegioSeleccionadoNew, the selection falls
     * back to the current capturarIdColegioSeleccionado, which is 0 on first load.
     */
    private void generarListaColegios(String datos) {

        try {



            colegioAr = new JSONArray(datos);
            colegio = new String[colegioAr.length()];
            idColegio = new String[colegioAr.length()];
            if (colegio != null) {
                for (int i = 0; i < colegioAr.length(); i++) {
                    colegio[i] = colegioAr.getJSONObject(i).getString("Nombre");
                    idColegio[i] = colegioAr.getJSONObject(i).getString("Id");
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, colegio);
                spnIntitucionAH.setAdapter(adapter);
                if (!"".equals(idColegioSeleccionadoNew)) {
                    for (int i = 0; i < idColegio.length; i++)
                        if (String.valueOf(idColegio[i]).equals(String.valueOf(idColegioSeleccionadoNew))) {
                            capturarIdColegioSeleccionado = i;
                            // Ends the search at the first match
                            i = 999999999;
                        }
                    spnIntitucionAH.setSelection(capturarIdColegioSeleccionado);
                }
            }


        } catch (Exception ex) {
            Toast.makeText(this, "Error cargar lista" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Every object must have PrimerNombre, SegundoNombre, PrimerApellido, SegundoApellido and Id.
     * A missing key throws JSONException and skips the rest of the method, so no adapter, watcher
     * or click listener is set and the list stays hidden. Names are joined with single spaces,
     * e.g. "Ana Maria Perez Gomez".
     */
    private void generarListaEstudiante(String datos) {

        try {

            obj = new JSONArray(datos);
            for (int i = 0; i < obj.length(); i++) {
                JSONObject object = obj.getJSONObject(i);
                String nombreEstudiante = (object.getString("PrimerNombre") + " " + object.getString("SegundoNombre") + " " + object.getString("PrimerApellido") + " " + object.getString("SegundoApellido"));
                primernombre = object.getString("PrimerNombre");
                segundonombre = object.getString("SegundoNombre");
                primerapellido = object.getString("PrimerApellido");
                segundoapellido = object.getString("SegundoApellido");
                String tipodoc = "Id";
                String id = object.getString(tipodoc);

                data.add(nombreEstudiante);
            }

            adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, data);
            listviewPadresAH.setAdapter(adapter);

            // Typing in etBuscar filters the rows the adapter shows. The data list and obj keep
            // their full contents and order.
            etBuscar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    adapter.getItemId(start);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ArrayAdapter's built-in filter keeps items whose text, or one of whose
                    // words, starts with the typed text, ignoring case.
                    adapter.getFilter().filter(s);
                    adapter.getItemId(start);
                    adapter.getPosition(start);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            listviewPadresAH.setVisibility(View.VISIBLE);

            listviewPadresAH.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // After filtering, position refers to the filtered rows, so it is mapped back
                    // to the item's index in data, which is also its index in obj. E.g. if only
                    // "Luis ..." is shown at position 0 but it is data[3], indexOf returns 3. With
                    // two identical names, indexOf returns the first one.
                    position = data.indexOf(parent.getItemAtPosition(position));
                    AgregarHijos.this.datos = data.get(position);

                    try {
                        JSONObject object = obj.getJSONObject(position);
                        primernombre = object.getString("PrimerNombre");
                        segundonombre = object.getString("SegundoNombre");
                        primerapellido = object.getString("PrimerApellido");
                        segundoapellido = object.getString("SegundoApellido");
                        // The request uses IdEstudiante. The value read from "Id" is not sent.
                        Idestudiante = object.getString("IdEstudiante");
                        String tipodoc = "Id";
                        String Id = object.getString(tipodoc);

                        GuardaridAcudiente guardaridAcudiente = new GuardaridAcudiente();
                        // The argument order, email then student id, matches strings[0] and
                        // strings[1] in doInBackground.
                        guardaridAcudiente.execute(Correo,Idestudiante);

                        progressDialog.show();
                        // Waits for the request to set value
                        guardaridAcudiente.get();
                        progressDialog.dismiss();

                        // Reply "0" returns to PadresInicio and closes this screen, and "1" and
                        // "2" show toasts. Any other reply, including null after a failed request,
                        // leaves the screen as it is.
                        if ("0".equals(value)) {

                            Intent i = new Intent(AgregarHijos.this, PadresInicio.class);
                            startActivity(i);
                            finish();
                        }
                        if ("1".equals(value)) {
                            Toast.makeText(AgregarHijos.this, "No se encontro acudiente", Toast.LENGTH_LONG).show();
                        }

                        if ("2".equals(value)) {
                            Toast.makeText(AgregarHijos.this, "No Funciono", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Dismisses the dialog one second after the list is built. onPostExecute also
            // dismisses it right after this method returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            }, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread for segundos * 1000 ms, e.g. 3 gives 3000 ms. An interruption is
     * printed and the method returns early.
     */
    public static void esperar(int segundos) {
        try {
            Thread.sleep(segundos * 1000);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The reply goes into the outer field value, and doInBackground always returns null. A caller
     * must therefore wait for the task to complete before reading value.
     */
    public class GuardaridAcudiente extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {

            value = null;
            String Usuario = strings[0];
            // strings[1] must be an integer string. parseInt runs outside the try, so other text
            // fails the task, and get() in the click handler rethrows that as an exception caught
            // there.
            int idEstudiante = Integer.parseInt(strings[1]);


            AcudienteXHijo.objAcudienteXHijo objAcudienteXHijo = new AcudienteXHijo.objAcudienteXHijo(Usuario, idEstudiante);
            Gson gson = new Gson();
            String json = gson.toJson(objAcudienteXHijo);


            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

            // A new client is built for every request, with 60-second limits for connecting,
            // writing and reading.
            final OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(urlSolicitud)
                    .post(body)
                    .build();

            try {

                Response response = httpClient.newCall(request).execute();

                // Only a successful HTTP status sets value. Any other status closes the response,
                // leaves value null and shows a toast on the UI thread.
                if (response.isSuccessful()) {

                    value = response.body().string();

                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AgregarHijos.this,"En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.",Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch(Exception ex) {
                ex.printStackTrace();
                ShowMessage("En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.", AgregarHijos.this);
            }

            return null;
        }

        /**
         * Starts a short-lived thread whose only job is to post the toast to the UI thread, shown
         * at the top centre of the screen.
         */
        protected void ShowMessage(final String message, final Context context)
        {
            Thread t = new Thread()
            {

                public void run() {
                    runOnUiThread(new Runnable()
                    {

                        public void run()
                        {
                            Toast toast = Toast.makeText(context, message,Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP
                                    | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    });
                }
            };
            t.start();
        }

    }


    /**
     * Its View parameter matches the signature of a layout onClick handler. It returns to
     * PadresInicio and finishes this activity.
     */
    public void CancelarAH(View view) {
        Intent i = new Intent(AgregarHijos.this, PadresInicio.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), PadresInicio.class );
        startActivity( intent );

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(progressDialog!=null)
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null)
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }


    /**
     * Renders each name in a lista_estudiantes_modal row. getView reads the names from obj at the
     * same position, so data and obj must share the same order.
     */
    public class MyAdapter extends BaseAdapter implements Serializable {
        private ArrayList<String> data;
        private Context context;
        private int layout;

        public MyAdapter(Context context, int layout, ArrayList<String> data) {
            this.context = context;
            this.layout = layout;
            this.data = data;

        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            private TextView nombreEstudianteMo;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            // A new row view is inflated on every call, and the recycled view passed in is not
            // reused.
            View v = layoutInflater.inflate(R.layout.lista_estudiantes_modal, null);

            //VIEW HOLDER PATTERN
            ViewHolder holder = new ViewHolder();
            holder.nombreEstudianteMo = v.findViewById(R.id.nombreEstudianteMo);

            // Every row that is rendered sets the list's item-click listener again. This replaces
            // any listener set earlier, including the one from generarListaEstudiante.
            listviewPadresAH.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    datos = data.get(position);

                    try {
                        JSONObject object = obj.getJSONObject(position);
                        primernombre = object.getString("PrimerNombre");
                        segundonombre = object.getString("SegundoNombre");
                        primerapellido = object.getString("PrimerApellido");
                        segundoapellido = object.getString("SegundoApellido");
                        String tipodoc = "Id";
                        String Id = object.getString(tipodoc);

                        GuardaridAcudiente guardaridAcudiente = new GuardaridAcudiente();
                        guardaridAcudiente.execute(Correo, Id);

                        if (value.equals("0")) {

                            Intent i = new Intent(AgregarHijos.this, PadresInicio.class);
                            startActivity(i);
                            finish();
                        }
                        if (value.equals("1")) {
                            Toast.makeText(AgregarHijos.this, "No se encontro acudiente", Toast.LENGTH_LONG).show();
                        }

                        if (value.equals("2")) {
                            Toast.makeText(AgregarHijos.this, "No Funciono", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            v.setTag(holder);

            ViewHolder holderB = (ViewHolder) v.getTag();

            try {
                JSONObject object = obj.getJSONObject(position);
                primernombre = object.getString("PrimerNombre");
                segundonombre = object.getString("SegundoNombre");
                primerapellido = object.getString("PrimerApellido");
                segundoapellido = object.getString("SegundoApellido");
            } catch (Exception e) {

            }

            // If the lookup in obj fails, the row shows whatever names the fields held from
            // earlier work.
            holderB.nombreEstudianteMo.setText(primernombre + " " + segundonombre + " " + primerapellido + " " + segundoapellido);

            return v;
        }

    }


    /**
     * Downloads the school list for Utils.IDMUNICIPIO. Lines are joined without separators. On
     * failure it returns whatever was read, possibly empty, and onPostExecute still hands that to
     * generarListaColegios.
     */
    private class ObtenerColegios extends AsyncTask<String,String,String> {

        private String resp;
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... uri) {

            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL("https://api.example/api/Usuario/ListaColegios/"+Utils.IDMUNICIPIO);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null){
                    result.append(line);
                }
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AgregarHijos.this,"Error:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String datos) {
            generarListaColegios(datos);
        }


    }

    private class OntenerListaEstudiante extends AsyncTask<String,String,String> {

        private String resp;
        HttpURLConnection urlConnection;


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. onPostExecute dismisses the dialog once
            // the list is built.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... uri) {

            StringBuilder result = new StringBuilder();

            try {
                // The grade text is URL-encoded because spinner text can contain spaces or
                // accents. The school id is appended as it stands.
                URL url = new URL("https://api.example/api/Usuario/ConsultarGrado?grado="+URLEncoder.encode(grado, "UTF-8")+"&idEscuela="+idTipoColegioSeleccionado);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null){
                    result.append(line);
                }
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AgregarHijos.this,"Error:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String datos) {
            // Runs on the UI thread, so it can build the adapter and listeners directly.
            generarListaEstudiante(datos);
            progressDialog.dismiss();
        }


    }


}
