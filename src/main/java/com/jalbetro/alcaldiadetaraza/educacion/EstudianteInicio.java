/*
 * Shows a student's home screen: it fills the student's identity from intent extras, falls back to
 * the "Preferencias" shared preferences when all five key extras are absent, then shows the name
 * and a profile picture and lets the student load either classmates or teachers into one shared
 * ListView. Three AsyncTasks fetch JSON text on a background thread and hand it to a generar
 * method on the UI thread. That method parses it into the shared `obj` array and appends readable
 * entries to the shared `data` list. The adapters count rows from `data` but read each row's
 * fields from `obj` by position, so both must come from the same response. A guided tour runs
 * once, gated by a flag in a separate preferences file.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * Holds all screen state in fields that the background tasks, the adapters and their click
 * handlers read and overwrite directly, so the order in which tasks finish decides what those
 * fields hold.
 */
public class EstudianteInicio extends AppCompatActivity {

    ImageView btnCerrarSesion, ivAtrasEI;
    Button btnMisCompas, btnMisprofesores;
    private TextView nombreEstudiantemsg, cargando;
    private String Primernombre;
    private String Idestudiante;
    String foto;
    private CircleImageView imgPerfil;
    private Spinner spnEstudiantesInicio;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String telefono;
    private String correo;
    private String etconfirmarcontrasena;
    private String grado;
    private String institucion;
    private String etCorreoEP;
    private String etcontrasena;
    /**
     * One text entry per record of the last parsed response, passed by reference to both adapters.
     * Each list request appends to it, so it is cleared before every fetch; generarFoto also
     * appends photo entries to it.
     */
    public ArrayList data = new ArrayList();
    /**
     * Last parsed JSON array, replaced by every response. Adapter rows and click handlers index
     * into it by position, so it must stay in step with `data`.
     */
    public JSONArray obj;
    /**
     * Non-cancelable dialog that the list tasks show in onPreExecute and dismiss after parsing; it
     * must exist before either button can start a task.
     */
    Dialog progressDialog;
    /**
     * Sent unchanged as the "rol" extra when a classmate row is tapped.
     */
    String rol = "Estudiante";
    /**
     * The "Preferencias" file; it stays null until init() runs, so every read of it must come
     * after that call.
     */
    private SharedPreferences preferences;
    private String image_uri;
    private String path;
    Uri myUri;
    private String idEstudianteXProfesorSeleccionado;
    private String EstudianteXProfesor;
    int capturarIdEstudiantesXProfesorSeleccionado;
    private String etFechaNacimientoE;
    private String et_segundoNombreE;
    private String etprimerapellidoE;
    private String etsegundoapellidoE;
    private String etTelefono;
    private String documento;
    /**
     * True until the tour has been started once on this install.
     */
    boolean muestra;
    /**
     * Name of the separate preferences file that keeps the tour flag under the key "license", so
     * clearing the session leaves it untouched.
     */
    private String PREFS_KEY = "EstudiantesInicio";

    ListView listView;
    /**
     * Scratch fields that each getView call and each row tap overwrite, so after drawing a list
     * they hold whichever row was drawn last.
     */
    String segundonombre, segundoapellido, primernombre, primerapellido, datos, celular, email;

    String capturarIdGrado;
    public ArrayAdapter<String> arrayAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estudiante_inicio);

        // Read first so the tour decision below does not depend on any of the extras that follow.
        muestra = getValuePreference(getApplicationContext());

        primerNombre = getIntent().getStringExtra("primerNombre");
        etCorreoEP = getIntent().getStringExtra("etCorreoEP");
        etcontrasena = getIntent().getStringExtra("etcontrasena");
        etconfirmarcontrasena = getIntent().getStringExtra("etconfirmarcontrasena");
        segundoNombre = getIntent().getStringExtra("segundoNombre");
        primerApellido = getIntent().getStringExtra("primerApellido");
        segundoApellido = getIntent().getStringExtra("segundoApellido");
        telefono = getIntent().getStringExtra("telefono");
        correo = getIntent().getStringExtra("correo");
        institucion = getIntent().getStringExtra("idIntitucion");
        grado = getIntent().getStringExtra("grado");

        documento = getIntent().getStringExtra("documento");
        Primernombre = getIntent().getStringExtra("Primernombre");
        et_segundoNombreE = getIntent().getStringExtra("et_segundoNombreE");
        etprimerapellidoE = getIntent().getStringExtra("etprimerapellidoE");
        etsegundoapellidoE = getIntent().getStringExtra("etsegundoapellidoE");
        etTelefono = getIntent().getStringExtra("etTelefono");
        etFechaNacimientoE = getIntent().getStringExtra("etFechaNacimientoE");


        image_uri = getIntent().getStringExtra("image_uri");
        Idestudiante = getIntent().getStringExtra("Idestudiante");

        btnCerrarSesion = findViewById(R.id.btnCerrarSesion);
        ivAtrasEI = findViewById(R.id.ivAtrasEI);

        // Must run before the preferences reads below, which would otherwise throw on a null
        // field.
        init();
        String grado_shared = preferences.getString("grado", null);
        String nombre_shared = preferences.getString("primerNombre", null);
        String idIntitucion_shared = preferences.getString("idIntitucion", null);
        String Idestudiante_shared = preferences.getString("Idestudiante", null);
        String image_uri_shared = preferences.getString("image_uri", null);
        // The stored values replace the extras only when all five extras are null, for example
        // when this screen is reopened without them. If even one extra is present, no stored value
        // is used and the others stay null.
        if (grado == null && primerNombre == null && institucion == null && Idestudiante == null && image_uri == null) {
            grado = grado_shared;
            primerNombre = nombre_shared;
            institucion = idIntitucion_shared;
            Idestudiante = Idestudiante_shared;
            image_uri = image_uri_shared;
        }

        nombreEstudiantemsg = findViewById(R.id.nombreEstudiantemsg);
        btnMisCompas = findViewById(R.id.btnMisCompas);
        btnMisprofesores = findViewById(R.id.btnMisprofesores);
        imgPerfil = findViewById(R.id.imgPerfil);

        nombreEstudiantemsg.setText(primerNombre);

        listView = findViewById(R.id.listview);

        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);




        listView.setClickable(true);


        // Without a student id the picture comes from the local image URI; with one it is fetched
        // from the service by ObtenerFoto.
        if(Idestudiante==null)
        {
            if (image_uri != null) {
                myUri = Uri.parse(image_uri);
                Bitmap myBitmap = BitmapFactory.decodeFile(path);
                imgPerfil.setImageBitmap(myBitmap);
                // Glide shows the default "usuario" drawable while loading and on error, cropped
                // to a circle.
                Glide.with(this)
                        .load(myUri)
                        .placeholder(R.drawable.usuario)
                        .error(R.drawable.usuario)
                        .circleCrop()
                        .into(imgPerfil);
            }
        }else{
            // ObtenerFoto parses Idestudiante as an int when it is constructed, so a non-numeric
            // id throws NumberFormatException here on the UI thread.
            new ObtenerFoto().execute();
        }


        btnCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cerrarSesion();
            }
        });

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        // The list stays hidden until one of the two buttons loads it.
        listView.setVisibility(View.INVISIBLE);
        // Both buttons share one list, one adapter slot and one `data` list; clearing before the
        // fetch keeps the new rows from stacking after the old ones.
        btnMisCompas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.clear();
                // the list's rows are gone with its data
                listView.setAdapter(null);
                listView.setVisibility(View.VISIBLE);
                new OntenerListaEstudiante().execute();
            }
        });

        btnMisprofesores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.clear();
                // the list's rows are gone with its data
                listView.setAdapter(null);
                listView.setVisibility(View.VISIBLE);
                new OntenerListaProfesor().execute();
            }
        });

        ivAtrasEI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AtrasEI();
            }
        });


        // The flag is set to false right after start(), not in onSequenceFinish, so the tour never
        // shows again even if the app closes mid-tour.
        if (muestra) {
            // Highlights classmates, teachers and logout in that order; cancelable(false) means
            // tapping outside a target does not end the sequence.
            new TapTargetSequence(this)
                    .targets(TapTarget.forView(btnMisCompas, "Tus compañeros", "Presiona en mis compañeros si deseas contactarte con ellos")
                                    .outerCircleColor(R.color.yellow)
                                    .outerCircleAlpha(0.96f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.white)
                                    .descriptionTextSize(15)
                                    .descriptionTextColor(R.color.black)
                                    .textColor(R.color.black)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(60),
                            TapTarget.forView(btnMisprofesores, "Tus profesores", "Presiona en mis profesores si deseas contactarte con ellos")
                                    .outerCircleColor(R.color.colorPrimary)
                                    .outerCircleAlpha(0.96f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.white)
                                    .descriptionTextSize(15)
                                    .descriptionTextColor(R.color.black)
                                    .textColor(R.color.black)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(60),
                            TapTarget.forView(btnCerrarSesion, "Cerrar sesión", "Presiona aquí cuando desees cerrar tu sesión")
                                    .outerCircleColor(R.color.yellow)
                                    .outerCircleAlpha(0.96f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.white)
                                    .descriptionTextSize(15)
                                    .descriptionTextColor(R.color.black)
                                    .textColor(R.color.black)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(true)
                                    .targetRadius(60))
                    .listener(new TapTargetSequence.Listener() {
                        // This listener will tell us when interesting(tm) events happen in regards
                        // to the sequence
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

            saveValuePreference(getApplicationContext(), false);
        }
    }

    /**
     * commit() writes synchronously, so the flag is on disk before onCreate continues.
     */
    public void saveValuePreference(Context context, Boolean bool) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("license", bool);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install with no stored flag shows the tour.
     */
    public boolean getValuePreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        Boolean bool = settings.getBoolean("license", true);
        return bool;
    }

    /**
     * Keeps the Foto value of the last record only; with two records the second one's picture
     * wins. It decodes that Base64 text into a bitmap and sets it. When the response holds no
     * photo, it falls back to the local URI or to the default drawable. A JSON error is only
     * printed and leaves the image as it was.
     */
    private void generarFoto(String response) {
        try {

            obj = new JSONArray(response);
            // no photo when the answer holds none
            foto = "";

            for (int i = 0; i < obj.length(); i++) {
                JSONObject rec = obj.getJSONObject(i);

                // These entries land in the shared `data` list, which each button clears before a
                // list fetch.
                String entry = "Foto: " + rec.getString("Foto");

                data.add(entry);
                foto= rec.getString("Foto");
            }
            byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgPerfil.setImageBitmap(decodedByte);


            // This branch runs after the decode above, so when no photo arrived it replaces
            // whatever that decode produced.
            if(foto.isEmpty()){
                if (image_uri != null) {
                    myUri = Uri.parse(image_uri);
                    Bitmap myBitmap = BitmapFactory.decodeFile(path);
                    imgPerfil.setImageBitmap(myBitmap);
                    Glide.with(this)
                            .load(myUri)
                            .placeholder(R.drawable.usuario)
                            .error(R.drawable.usuario)
                            .circleCrop()
                            .into(imgPerfil);
                }else{
                    Drawable res = getResources().getDrawable(R.drawable.usuario);
                    imgPerfil.setImageDrawable(res);

                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns each record into a six-line text entry, appends it to `data` and binds a new teacher
     * adapter. An empty or failed download also ends here: new JSONArray("") throws JSONException,
     * and that shows the Toast.
     */
    private void generarListaProfesor(String response) {
        try {

            obj = new JSONArray(response);

            for (int i = 0; i < obj.length(); i++) {
                JSONObject rec = obj.getJSONObject(i);

                // getString throws when a key is missing, which abandons the whole list and shows
                // the Toast, not just the one row.
                String entry = "PrimerNombre: " + rec.getString("PrimerNombre")+"\nSegundoNombre: "+rec.getString("SegundoNombre")+
                        "\nPrimerApellido: "+rec.getString("PrimerApellido")+"\nSegundoApellido: "+rec.getString("SegundoApellido")+
                        "\nCorreo: "+rec.getString("Correo")+"\nTelefono: "+rec.getString("Telefono");

                data.add(entry);
            }
            // The adapter keeps the same `data` list it is given, so clearing `data` later also
            // empties this adapter.
            MyAdapterProfesores adapterp = new MyAdapterProfesores(this, R.layout.lista, data);

            listView.setAdapter(adapterp);
            listView.setVisibility(View.VISIBLE);

        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error cargar lista" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same as the teacher path, but each entry also holds the record's Foto text, and rows use the
     * classmate adapter.
     */
    private void generarListaEstudiante(String response) {
        try {

            obj = new JSONArray(response);

            for (int i = 0; i < obj.length(); i++) {
                JSONObject rec = obj.getJSONObject(i);

                String entry = "PrimerNombre: " + rec.getString("PrimerNombre")+"\nSegundoNombre: "+rec.getString("SegundoNombre")+
                        "\nPrimerApellido: "+rec.getString("PrimerApellido")+"\nSegundoApellido: "+rec.getString("SegundoApellido")+
                        "\nCorreo: "+rec.getString("Correo")+"\nFoto: "+rec.getString("Foto")+
                        "\nTelefono: "+rec.getString("Telefono");

                data.add(entry);


            }
            MyAdapter adapter = new MyAdapter(this, R.layout.lista, data);

            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error cargar lista" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the "Preferencias" file that the session values are read from and that logout clears.
     */
    private void init() {
        preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**
     * Clearing every entry makes the onCreate fallback find nulls next time. finish() takes this
     * screen off the back stack, so Back from the login screen does not return here.
     */
    private void cerrarSesion() {
        preferences.edit().clear().apply();
        Intent i = new Intent(this, IniciarSesion.class);
        startActivity(i);
        finish();
    }

    /**
     * Downloads the teachers of the current institution. Every exception is swallowed, so a failed
     * request still reaches onPostExecute with whatever text was read, often an empty string.
     */
    private class OntenerListaProfesor extends AsyncTask<String, String, String> {
        private String resp;
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();

            try {
                // institucion is appended as is, without URL encoding; if it is null the query
                // carries the text "null".
                URL url = new URL("https://servicio.example/api/Usuario/sp_ED_ConsultarProfesorXEscuela?idInstitucion=" + institucion);

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                // Lines are joined with no separator, which leaves JSON content intact because its
                // line breaks are only whitespace.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download, so the dialog blocks taps until
            // onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // Parsing comes before the dismiss, so the dialog stays up until the adapter is bound
            // or the error Toast is shown.
            generarListaProfesor(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    /**
     * Downloads the classmates in the student's grade at the same institution, with the same
     * swallowed-error behavior as the teacher task.
     */
    private class OntenerListaEstudiante extends AsyncTask<String, String, String> {
        private String resp;
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();

            try {
                // Only grado is URL-encoded, so a grade such as "5 A" is sent as "5+A". A null
                // grado throws inside the try and is swallowed, and the task returns an empty
                // result.
                URL url = new URL("https://servicio.example/api/Usuario/ConsultarGrado?grado=" + URLEncoder.encode(grado, "UTF-8") + "&idEscuela=" + institucion);

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            generarListaEstudiante(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    /**
     * Fetches the profile picture without showing the progress dialog, so the screen stays usable
     * while it loads.
     */
    private class ObtenerFoto extends AsyncTask<String, String, String> {
        private String resp;

        /**
         * A field initializer, so it runs when the task is constructed in onCreate, before
         * execute().
         */
        int IdEstudiante=Integer.parseInt(Idestudiante);
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL("https://servicio.example/api/Usuario/ConsultarFoto?idEstudiante=" + IdEstudiante);

                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, which generarFoto needs because it touches imgPerfil.
            generarFoto(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    /**
     * Row count comes from `data`, but each row's name and picture are read again from `obj` at
     * the same position.
     */
    public class MyAdapter extends BaseAdapter implements Serializable {

        private Context context;
        private int layout;
        private List<String> data;

        public MyAdapter(Context context, int layout, List<String> data) {
            this.context = context;
            this.layout = layout;
            this.data = data;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so each
            // scroll step costs a fresh inflate.
            View vista = LayoutInflater.from(context).inflate(R.layout.lista_estudiantes, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imagenPerfilEstudiante = vista.findViewById(R.id.imagenPerfilEstudiante);
            viewHolder.nombreEstudiante = vista.findViewById(R.id.nombreUsuario);


            // The ListView holds a single item-click listener. Every getView call installs a new
            // one with the same behavior, so the most recent one handles taps and reads `obj` at
            // the tapped position.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    datos = data.get(position);
                    try {
                        JSONObject rec = obj.getJSONObject(position);


                        primernombre = rec.getString("PrimerNombre");
                        segundonombre = rec.getString("SegundoNombre");
                        primerapellido = rec.getString("PrimerApellido");
                        segundoapellido = rec.getString("SegundoApellido");
                        email = rec.getString("Correo");
                        celular = rec.getString("Telefono");
                        // This writes the activity's own Idestudiante field, so after a tap it
                        // holds the tapped classmate's id rather than the signed-in student's.
                        Idestudiante = rec.getString("IdEstudiante");

                        Intent i = new Intent(EstudianteInicio.this, EstudiantesDescripcion.class);
                        i.putExtra("primernombre", primernombre);
                        i.putExtra("segundonombre", segundonombre);
                        i.putExtra("primerapellido", primerapellido);
                        i.putExtra("segundoapellido", segundoapellido);
                        i.putExtra("email", email);
                        i.putExtra("celular", celular);
                        i.putExtra("Idestudiante", Idestudiante);
                        i.putExtra("rol", rol);
                        startActivity(i);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The tag is read back at once, so holder and viewHolder are the same object.
            vista.setTag(viewHolder);

            ViewHolder holder = (ViewHolder) vista.getTag();
            // Any failure here, such as a missing key or undecodable photo text, is silently
            // skipped. The name below then comes from the shared fields: if row 3 lacks
            // PrimerNombre, it shows the first name of the row drawn before it.
            try {
                JSONObject rec = obj.getJSONObject(position);


                primernombre = rec.getString("PrimerNombre");
                segundonombre = rec.getString("SegundoNombre");
                primerapellido = rec.getString("PrimerApellido");
                segundoapellido = rec.getString("SegundoApellido");

                foto = rec.getString("Foto");
                byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.imagenPerfilEstudiante.setImageBitmap(decodedByte);

            } catch (Exception e) {
            }
            // Two spaces separate first name and first surname, and a trailing space follows.
            holder.nombreEstudiante.setText(primernombre + "  " + primerapellido + " ");

            return vista;
        }

        /**
         * Only imagenPerfilEstudiante and nombreEstudiante are assigned; the other views stay
         * null.
         */
        public class ViewHolder {
            private ImageView imagenPerfilEstudiante, celularIcon, correoIcon, whastappIcon;
            private TextView nombreEstudiante;
        }
    }

    //adaptador MyAdapterProfesores
    public class MyAdapterProfesores extends BaseAdapter implements Serializable {

        /**
         * Same data-sharing rules as MyAdapter: `data` is held by reference for the count, and
         * `obj` is read by position for the content.
         */
        private Context context;
        private int layout;
        private List<String> data;

        public MyAdapterProfesores(Context context, int layout, List<String> data) {
            this.context = context;
            this.layout = layout;
            this.data = data;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the student row layout. The image view is looked up but never given a picture
            // here, so it keeps the layout's default.
            View vista = LayoutInflater.from(context).inflate(R.layout.lista_estudiantes, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imagenPerfilEstudiante = vista.findViewById(R.id.imagenPerfilEstudiante);
            viewHolder.nombreUsuario = vista.findViewById(R.id.nombreUsuario);



            // A tap opens DocentesDescripcion with six name and contact extras and no id or rol.
            // As in MyAdapter, each getView replaces the single listener.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    datos = data.get(position);
                    try {
                        JSONObject rec = obj.getJSONObject(position);


                        primernombre = rec.getString("PrimerNombre");
                        segundonombre = rec.getString("SegundoNombre");
                        primerapellido = rec.getString("PrimerApellido");
                        segundoapellido = rec.getString("SegundoApellido");
                        email = rec.getString("Correo");
                        celular = rec.getString("Telefono");

                        Intent i = new Intent(EstudianteInicio.this, DocentesDescripcion.class);
                        i.putExtra("primernombre", primernombre);
                        i.putExtra("segundonombre", segundonombre);
                        i.putExtra("primerapellido", primerapellido);
                        i.putExtra("segundoapellido", segundoapellido);
                        i.putExtra("email", email);
                        i.putExtra("celular", celular);
                        startActivity(i);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            vista.setTag(viewHolder);

            ViewHolder holder = (ViewHolder) vista.getTag();
            // Errors are skipped, so a row with a missing name key shows the name left in the
            // shared fields by the previous row.
            try {
                JSONObject rec = obj.getJSONObject(position);


                primernombre = rec.getString("PrimerNombre");
                segundonombre = rec.getString("SegundoNombre");
                primerapellido = rec.getString("PrimerApellido");
                segundoapellido = rec.getString("SegundoApellido");

            } catch (Exception e) {
            }

            holder.nombreUsuario.setText(primernombre + "  " + primerapellido);

            return vista;
        }

        /**
         * Only imagenPerfilEstudiante and nombreUsuario are assigned; nombreProfesor and the icons
         * stay null.
         */
        public class ViewHolder {
            private ImageView imagenPerfilEstudiante, celularIcon, correoIcon, whastappIcon;
            private TextView nombreProfesor, nombreUsuario;
        }


    }

    /**
     * Starts MainActivity without finish(), so this screen stays on the back stack underneath.
     */
    public void AtrasEI() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);

    }
}
