/*
 * Shows the students linked to a parent or guardian, loaded from a web service by the parent's
 * email, and lets the user open a student's details, unlink a student, add students, log out or
 * return to the main menu. onCreate takes the parent's data from the launching Intent and falls
 * back to the email stored in the "Preferencias" store. It then starts OntenerListaEstudiante,
 * whose reply generarListaEstudiante parses into obj and the parallel text list data. MyAdapter
 * and both click handlers index obj by the same row position. Unlinking removes the row from both
 * lists before EliminarIdAcudiente sends the request, so positions stay aligned. A one-time tour,
 * controlled by a flag in a separate preferences file, highlights the add button.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PadresInicio extends AppCompatActivity implements ModalAgregar.ExampleDialogListener{

    String Id;
    String primerNombre;
    String segundoNombre;
    String primerApellido;
    String segundoApellido;
    String celular;
    String Cedula;
    String Correo;
    String cpcontrasena;
    String foto;

    /**
     * These student fields are overwritten by getView for every row drawn and by the click
     * handlers, so they hold whichever row touched them last.
     */
    String primernombreEstudiante;
    String segundoNombreEstudiante;
    String primerApellidoEstudiante;
    String segundoApellidoEstudiante;
    String CorreoEstudiante;
    String celularEstudiante;

    String datos;
    /**
     * Set by the long-press handler and read when EliminarIdAcudiente is constructed, so it must
     * hold the chosen row's id before that task is created.
     */
    String idEstudiante;

    ModalAgregar exampleDialog = new ModalAgregar();

    private ImageView ivAtraSPI;
    private ImageView btnAgregar;
    ListView listviewPadres;
    Dialog dialog;

    TextView txtEliminar;

    /**
     * Passed to EstudiantesDescripcion under the extra "RolAcudiente".
     */
    private String RolAcudiente = "Acudiente";
    /**
     * Holds the raw server array; index i here and index i in data describe the same student.
     */
    public JSONArray obj;
    /**
     * One formatted text entry per student, appended in array order; MyAdapter shares this same
     * list, so it determines the row count.
     */
    public ArrayList data = new ArrayList();

    ImageView btnCerrarSesionPadres;
    private SharedPreferences preferences;

    Button btnEliminar;
    Button btnCancelar;

    //Dialog
    Dialog progressDialog;

    MyAdapter myAdapter;

    String urlEliminar="https://api.tramites.example/api/Usuario/EliminarIdAcudiente?idEstudiante=18";

    /**
     * Name of the preferences file holding only the tour flag "license"; it is separate from
     * "Preferencias", so logging out does not reset it.
     */
    private String PREFS_KEY = "PadresInicio";
    /**
     * True when the first-run tour should be shown.
     */
    boolean muestra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_padres_inicio);

        // The flag defaults to true on first run, and the tour block at the end of onCreate stores
        // false, so the tour appears once.
        muestra = getValuePreference(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // This spinner is shared by both AsyncTasks: each shows it in onPreExecute and dismisses
        // it in onPostExecute. Making it non-cancelable keeps the user waiting for the reply.
        progressDialog = new Dialog(PadresInicio.this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        // Any extra the launching Intent lacks comes back null; only Correo gets a fallback
        // further down.
        primerNombre = getIntent().getStringExtra("primerNombre");
        segundoNombre = getIntent().getStringExtra("segundoNombre");
        primerApellido = getIntent().getStringExtra("primerApellido");
        segundoApellido = getIntent().getStringExtra("segundoApellido");
        celular = getIntent().getStringExtra("Celular");
        Cedula = getIntent().getStringExtra("Cedula");
        Correo = getIntent().getStringExtra("Correo");
        cpcontrasena=getIntent().getStringExtra("cpcontrasena");
        Id=getIntent().getStringExtra("Id");

        LayoutInflater inflater = LayoutInflater.from(PadresInicio.this);
        View viewEstudiante = inflater.inflate(R.layout.lista_estudiantes, null);

        btnAgregar=findViewById(R.id.btnAgregarP);
        listviewPadres=findViewById(R.id.listviewPadres);
        btnCerrarSesionPadres=findViewById(R.id.btnCerrarSesionPadres);
        ivAtraSPI=findViewById(R.id.ivAtraSPI);

        //inicio las preferencias
        init();

        //Dialog Eliminar
        dialog = new Dialog(PadresInicio.this);
        // The delete confirmation is built once and reused for every long press; its two buttons
        // get fresh listeners on each press.
        dialog.setContentView(R.layout.dialogo_eliminar);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        btnEliminar = dialog.findViewById(R.id.btnEliminar);
        btnCancelar = dialog.findViewById(R.id.btnCancelar);
        txtEliminar = dialog.findViewById(R.id.txtEliminar);

        // Only the parent's email is forwarded. This screen finishes, so a new instance reloads
        // the list from the server when it is started again.
        btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PadresInicio.this, AgregarHijos.class);
                intent.putExtra("Correo", Correo);
                startActivity(intent);
                finish();
            }
        });

        // Logging out clears the session store; see cerrarSesion.
        btnCerrarSesionPadres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrarSesion();
            }
        });

        ivAtraSPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtrasPD();
            }
        });

        //Obtengo la informacion almacenada en preferencias
        String CorreoPreferencia = preferences.getString("email",null);

        // The email from the Intent wins. The stored email, read through the preferences that
        // init() opened above, is used only when the extra is absent. If both are null,
        // String.valueOf in the request sends the text "null".
        if (Correo==null){
            Correo=CorreoPreferencia;
        }

//Ejecuto la Lista de Hijos
        new OntenerListaEstudiante().execute();

        // Long press: reads the id and first name of the pressed row from obj, fills the
        // confirmation text and shows the dialog, binding the Eliminar button to this position.
        listviewPadres.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                dialog.show();
                //TomarPosicion
                try {

                    // Any exception here leaves idEstudiante and primernombreEstudiante with their
                    // previous values.
                    JSONObject json_data = obj.getJSONObject(position);

                    idEstudiante = json_data.getString("IdEstudiante");
                    primernombreEstudiante = json_data.getString("PrimerNombre");


                } catch (Exception e){

                }

                txtEliminar.setText("¿Deseas Eliminar a "+ primernombreEstudiante+" de tu lista de hijos?");

                btnEliminar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the same index from data and obj keeps later rows aligned. For
                        // example, with three students, deleting position 1 moves the old position
                        // 2 to 1 in both lists. The delete task reads idEstudiante when it is
                        // constructed, which is after the long press set it.
                        data.remove(position);
                        obj.remove(position);
                        new EliminarIdAcudiente().execute();
                        dialog.dismiss();
                        // notifyDataSetChanged makes the list take the shortened data; setting the
                        // adapter again redraws every row.
                        myAdapter.notifyDataSetChanged();
                        listviewPadres.setAdapter(myAdapter);

                    }
                });

                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Returning true consumes the long press, so the item click that opens the details
                // screen does not also fire.
                return true;
            }
        });

        // The tour runs a single step that highlights the add button and cannot be dismissed by
        // tapping outside it.
        if (muestra  == true) {

            new TapTargetSequence(this)
                    .targets(

                            TapTarget.forView(btnAgregar, "Agrega a tus hijos","Presiona aquí si quieres buscar y asociar a tus hijos")
                                    .outerCircleColor(R.color.yellow)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(20)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                                    .descriptionTextColor(R.color.black)  // Specify the color of the description text
                                    .textColor(R.color.black)            // Specify a color for both the title and description text
                                    .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                                    .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(60))                  // Specify the target radius (in dp)
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {

                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {

                        }
                    }).start();

            // The flag is stored right after the tour starts, so later launches skip it even if
            // the tour was not completed.
            saveValuePreference(getApplicationContext(),false);
        }

    }

    /**
     * Stores the tour flag under "license" in the PREFS_KEY file; commit() writes synchronously
     * before returning.
     */
    public void saveValuePreference(Context context, Boolean valor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_KEY, MODE_PRIVATE).edit();
        editor.putBoolean("license", valor);
        editor.commit();
    }

    public boolean getValuePreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_KEY, MODE_PRIVATE);
        return settings.getBoolean("license", true); // Retorna true si no encuentra datos
    }

    /**
     * Fetches the student list: the background thread sends a GET with the parent's email, and
     * onPostExecute hands the body to generarListaEstudiante on the main thread.
     */
    public class OntenerListaEstudiante extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {

                URL url = new URL("https://api.tramites.example/api/Usuario/ConsultarHijoXIdAcudiente?datos="+URLEncoder.encode(String.valueOf(Correo), "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;

                // readLine drops line terminators, so a body spread over several lines is joined
                // into one string, which still parses as JSON. After an error, whatever was read
                // so far (possibly "") is returned.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (final Exception e){
                // El Toast debe mostrarse en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PadresInicio.this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        private String resp;

        @Override
        protected void onPostExecute(String result) {
            // Parsing and adapter setup run before the spinner is hidden. An empty or non-array
            // body throws inside generarListaEstudiante and leaves the list as it was.
            generarListaEstudiante(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Parses the reply into obj and appends one text entry per student to data, then attaches a
     * new adapter and makes the list visible. A missing key in any row throws JSONException, which
     * ends the loop: rows already appended stay in data, but no adapter is set and the list is not
     * made visible.
     */
    private void generarListaEstudiante(String response){

        try {

            obj = new JSONArray(response);

            for (int i = 0; i <obj.length(); i++) {

                JSONObject json_data = obj.getJSONObject(i);

                // This text only fills data; getView and the click handlers read fields from obj,
                // not from this string.
                String entry = "PrimerNombre: "+json_data.getString("PrimerNombre")+"\n"+
                        "SegundoNombre: "+json_data.getString("SegundoNombre")+"\n"+
                        "PrimerApellido: "+json_data.getString("PrimerApellido")+"\n"+
                        "SegundoApellido: "+json_data.getString("SegundoApellido")+"\n"+
                        "Correo: "+json_data.getString("Correo")+"\n"+
                        "Telefono: "+json_data.getString("Telefono")+"\n"+
                        "IdEstudiante: "+json_data.getString("IdEstudiante")+"\n"+
                        "Foto: "+json_data.getString("Foto");
                data.add(entry);

            }
            // The adapter keeps a reference to this same data list, so removals made in the
            // long-press handler change its count.
            myAdapter = new MyAdapter(PadresInicio.this, R.layout.lista, data);
            listviewPadres.setAdapter(myAdapter);
            listviewPadres.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each row from obj at the row's position; the shared data list provides only the count
     * and the tapped entry.
     */
    public class MyAdapter extends BaseAdapter implements Serializable {

        private int layout;
        private List<String> data;
        private Context context;

        public MyAdapter(Context context, int layout, List<String> data){
            this.context=context;
            this.layout=layout;
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row id is simply its position.
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row view and holder are inflated on every call; convertView from recycling is
            // not reused.
            convertView = inflater.inflate(R.layout.lista_estudiantes,null);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.imagenPerfilEstudiante = convertView.findViewById(R.id.imagenPerfilEstudiante);
            viewHolder.nombreEstudiante = convertView.findViewById(R.id.nombreUsuario);

            // Attaching the listener on every draw replaces the previous one with identical
            // behavior. A tap reads the whole record from obj at the tapped position and opens
            // EstudiantesDescripcion; this screen stays in the back stack.
            listviewPadres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Here data is MyAdapter's field, which refers to the activity's list.
                    datos = data.get(position);

                    try {

                        JSONObject json_data = obj.getJSONObject(position);

                        primernombreEstudiante = json_data.getString("PrimerNombre");
                        segundoNombreEstudiante = json_data.getString("SegundoNombre");
                        primerApellidoEstudiante = json_data.getString("PrimerApellido");
                        segundoApellidoEstudiante = json_data.getString("SegundoApellido");
                        CorreoEstudiante = json_data.getString("Correo");
                        celularEstudiante = json_data.getString("Telefono");
                        idEstudiante = json_data.getString("IdEstudiante");

                        Intent intent = new Intent(PadresInicio.this, EstudiantesDescripcion.class);
                        intent.putExtra("primernombre",primernombreEstudiante);
                        intent.putExtra("segundonombre",segundoNombreEstudiante);
                        intent.putExtra("primerapellido", primerApellidoEstudiante);
                        intent.putExtra("segundoapellido", segundoApellidoEstudiante);
                        intent.putExtra("email", CorreoEstudiante);
                        intent.putExtra("celular", celularEstudiante);
                        intent.putExtra("RolAcudiente", RolAcudiente);
                        intent.putExtra("Idestudiante", idEstudiante);
                        startActivity(intent);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            convertView.setTag(viewHolder);
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            try {

                // Foto is expected as Base64 image data. A decoding exception is swallowed and
                // leaves the layout's default image. Bytes that are not an image make
                // decodeByteArray return null, which clears the image.
                JSONObject json_data = obj.getJSONObject(position);

                primernombreEstudiante = json_data.getString("PrimerNombre");
                segundoNombreEstudiante = json_data.getString("SegundoNombre");
                primerApellidoEstudiante = json_data.getString("PrimerApellido");
                segundoApellidoEstudiante = json_data.getString("SegundoApellido");
                foto = json_data.getString("Foto");

                byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
                Bitmap decodebyte = BitmapFactory.decodeByteArray(decodedString,0,decodedString.length);
                viewHolder.imagenPerfilEstudiante.setImageBitmap(decodebyte);

            } catch (Exception e){

            }

            // The four name parts are joined with single spaces. A JSON null shows as the text
            // "null", because org.json's getString turns it into that string.
            viewHolder.nombreEstudiante.setText(primernombreEstudiante +" "+ segundoNombreEstudiante +" "+ primerApellidoEstudiante +" "+ segundoApellidoEstudiante);

            return convertView;

        }

        /**
         * Only the first two views are looked up in getView.
         */
        public class ViewHolder {

            private ImageView imagenPerfilEstudiante;
            private TextView nombreEstudiante;
            private ImageView correoIcon;
            private ImageView whastappIcon;
            private ImageView celularIcon;

        }
    }

    /**
     * Unlinks one student from the parent with a GET to the delete service. The id is parsed when
     * the task is constructed, so a null or non-numeric idEstudiante throws NumberFormatException
     * from the click handler that creates it.
     */
    public class EliminarIdAcudiente extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;

        int IdEstudiante = Integer.parseInt(idEstudiante);

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            try {

                // The id is sent as a decimal integer in the query.
                URL url = new URL("https://api.tramites.example/api/Usuario/EliminarIdAcudiente?idEstudiante="+IdEstudiante);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (final Exception e){
                // El Toast debe mostrarse en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PadresInicio.this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        private String resp;

        @Override
        protected void onPostExecute(String result) {
            // The reply body is not inspected; the row was already removed locally before the
            // request started.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Callback required by ModalAgregar.ExampleDialogListener; this screen takes no action on it.
     */
    @Override
    public void applyTexts(String TipoDocumento, String NumeroDocumento) {

    }

    /**
     * Opens the "Preferencias" store, which is read for "email" in onCreate and cleared by
     * cerrarSesion. It must run before that read.
     */
    private void init() { preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE); }

    /**
     * clear() removes every key in "Preferencias", including the stored email. The login screen
     * opens and this one finishes, so Back cannot return here.
     */
    private void cerrarSesion() {
        preferences.edit().clear().apply();
        Intent intent = new Intent(this, IniciarSesion.class);
        startActivity(intent);
        finish();
    }

    //Regreso al menú principal
    public void AtrasPD(){

        // MainActivity opens on top without finishing this screen.
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen by itself; it always opens
        // MainActivity on top.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
