/*
 * Second step of a student sign-up form: it takes the first step's data from the launching Intent,
 * loads the school list from the web API into a spinner, and collects email, password, grade,
 * school and an optional profile photo. ObtenerColegios fills the school spinner, and
 * RegistrarEstudiante validates the form before starting GuardarUsuario. GuardarUsuario posts the
 * whole record as JSON and reads a one-character status code into the shared field value. Moving
 * to Foto, EstudiantesPasoUno or EstudianteInicio always passes the form state as Intent extras
 * under fixed keys, so each screen can rebuild it.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Segundo paso del registro de estudiantes.
 */
public class EstudiantesPasoDos extends AppCompatActivity {

    ///Variables globales
    private EditText etCorreoEP, etcontrasena, etconfirmarcontrasena;
    /**
     * Touched by onCreate so that a touch anywhere on the form closes the soft keyboard.
     */
    private ScrollView svEstudiantesPasoDos;

    private TextView tvTipoImpuesto, cargando;
    private Spinner spnIntitucion, spnGrado;
    private ImageView btnFotoEP, btnRegistrarEP, btnCancelarEP;
    private CheckBox cbxTratamientoDatosEP, cbxPoliticasPrivacidadEP;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Parsed school list from the API; colegio and idColegio are filled from it in the same order,
     * so one spinner position indexes both arrays.
     */
    public JSONArray colegioAr;
    private ImageView tvNombreAdjuntoDocIdCR;



    private static final String CARPETA_PRINCIPAL = "MisImagenes/";
    private static final String CARPETA_IMAGEN = "imagenes";
    private static final String DIRECTORIO_IMAGEN = CARPETA_PRINCIPAL + CARPETA_IMAGEN;
    private String path;
    private static final int COD_FOTO = 20;
    private static final int CAMERA_REQUEST_CODE = 200;
    private static final int COD_SELECCIONA = 10;
    private String Primernombre, et_segundoNombreE, documento, etprimerapellidoE, etsegundoapellidoE,
            etTelefono,etFechaNacimientoE;
    String Contrasena, ConfirmarContrasena, FilePerfil, image_uri;

    /**
     * Email carried in from another step under the extra "correo"; it prefills etCorreoEP.
     */
    String getCorreoPaso2;
    int idMunicipio =  649;
    /**
     * bytes holds the last JPEG produced by DocumentoPerfil, the source of convert.
     */
    byte[] bytes,bytesArchivoAdjunto;
    Bitmap bitmap;
    /**
     * Spinner position of the school, not its server Id; the Id is looked up in idColegio at this
     * index.
     */
    int capturarIdColegioSeleccionado;
    String correo, cpcontrasena, cpconfirmarcontrasena,  idTipoColegioSeleccionado,nombreGrado;
    /**
     * value is written on GuardarUsuario's background thread and read in its onPostExecute;
     * onPreExecute clears it before each request.
     */
    String ret , value, capturarIdInstitucion, idInstitucionSeleccionada;
    String email;
    String nombreInstitucion, nombreAdjunto, capturarIdGrado, EstadoResult;
    /**
     * School Id returned from Foto under the key "idTipoColegioSeleccionado"; generarListaColegios
     * uses it to reselect the school after the list loads.
     */
    String idColegioSeleccionadoNew;
    int capturarIdInstitucionSeleccionada, capturarIdGradoSeleccionada;
    String [] idInstitucion;
    String [] colegio;
    String [] idColegio;
    String [] idGrado;
    int alto = 100;
    private String idGradoSeleccionado;
    String [] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    String convert,Base64ArchivoAdjunto;
    String[] cameraPermission;
    Dialog progressDialog;
    /**
     * Endpoint that GuardarUsuario POSTs the JSON user record to.
     */
    String urlSolicitud = "https://apidatamovil.example/api/Usuario/GuardarUsuarioint";
    /**
     * True until the one-time tutorial has been shown; read from the PREFS_KEY file in onCreate.
     */
    boolean muestra;
    String subject = "Trami App";
    File fileImagen;
    String tipoUsuario = "ESTUDIANTE";
    private static final int IMAGE_PICK_CAMERA_CODE = 1001;
    /**
     * Name of the preference file that holds only the tutorial flag, stored under the key
     * "license".
     */
    private String PREFS_KEY = "EstudiantesPasoDos";
    String mimeType;
    Uri myUri;

    /*** Ciclo de vida principal de la activity*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in this order: read the extras, bind the views, prefill the fields, check the
        // network, then set up the spinners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estudiantes_paso_dos);

        // Default is true, so the tutorial shows on the first launch and every launch after is
        // false once saveValuePreference has stored it.
        muestra = getValuePreference(getApplicationContext());

        View layout = getLayoutInflater().inflate(R.layout.loading_layout, null);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // ADJUST_PAN moves the window up instead of resizing it, so the focused field stays
        // visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        // Not cancelable, so the user cannot close the spinner while the school list or the
        // registration request is still running.
        progressDialog.setCancelable(false);

        ///Encadenar los datos
        Intent i = getIntent();
        /**Capturar el documento digitado y el nombre*/
        documento = i.getStringExtra("documento");
        Primernombre = i.getStringExtra("Primernombre");
        et_segundoNombreE = i.getStringExtra("et_segundoNombreE");
        etprimerapellidoE = i.getStringExtra("etprimerapellidoE");
        etsegundoapellidoE = i.getStringExtra("etsegundoapellidoE");
        etTelefono = i.getStringExtra("etTelefono");
        etFechaNacimientoE = i.getStringExtra("etFechaNacimientoE");
        image_uri = i.getStringExtra("image_uri");
        // Set only when returning from Foto; on a first visit this extra is absent and the field
        // is null.
        idColegioSeleccionadoNew = i.getStringExtra("idTipoColegioSeleccionado");
        nombreGrado = i.getStringExtra("nombreGrado");

        Contrasena = i.getStringExtra("Contrasena");
        ConfirmarContrasena = i.getStringExtra("ConfirmarContrasena");
        getCorreoPaso2 =  i.getStringExtra("correo");

        ///Referencia a las vistas necesarias
        etCorreoEP= (EditText) findViewById(R.id.etCorreoEP);
        etcontrasena= (EditText) findViewById(R.id.etcontrasena);
        etconfirmarcontrasena= (EditText) findViewById(R.id.etconfirmarcontrasena);
        spnIntitucion = (Spinner) findViewById(R.id.spnIntitucion);
        spnGrado = (Spinner) findViewById(R.id.spnGrado);
        btnFotoEP = (ImageView) findViewById(R.id.btnFotoEP);
        btnCancelarEP = (ImageView) findViewById(R.id.btnCancelarEP);
        btnRegistrarEP = (ImageView) findViewById(R.id.btnRegistrarEP);
        cbxTratamientoDatosEP = (CheckBox) findViewById(R.id.cbxTratamientoDatosEP);
        cbxPoliticasPrivacidadEP = (CheckBox) findViewById(R.id.cbxPoliticasPrivacidadEP);
        svEstudiantesPasoDos = (ScrollView) findViewById(R.id.svEstudiantesPasoDos);
        cargando = (TextView) layout.findViewById(R.id.cargando);


        // Read before the setText below, so correo holds the layout's initial text, not the email
        // from the Intent; it is sent later as the "correo" extra.
        correo = etCorreoEP.getText().toString();
        etCorreoEP.setText(getCorreoPaso2);
        etcontrasena.setText(Contrasena);
        etconfirmarcontrasena.setText(ConfirmarContrasena);


        // Returning false lets the ScrollView go on scrolling after the keyboard is hidden.
        svEstudiantesPasoDos.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) EstudiantesPasoDos.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });


        // Schools load and registration is enabled only on Wi-Fi or mobile data. With any other
        // active network the button keeps its layout state and the school spinner stays empty.
        if (activeNetwork != null) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo datos = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Devices without a Wi-Fi or mobile radio return null for that network type
            boolean isConexionWifi = wifi != null && wifi.isConnected();
            boolean isConexionDatos = datos != null && datos.isConnected();

            if (isConexionWifi||isConexionDatos) {
                btnRegistrarEP.setEnabled(true);
                new ObtenerColegios().execute();
                // Binds the shared preference file now, so it can be used after a successful
                // registration.
                GuardarInicioSesion();
            }
        }else {
            Toast.makeText(this, "No se detecta conexión a internet, " +
                    "revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            btnRegistrarEP.setEnabled(false);
        }


        /**Adaptador para llenar spineer de grado*/
        ArrayAdapter<CharSequence> adaptador = ArrayAdapter
                .createFromResource(this, R.array.grado,
                        R.layout.support_simple_spinner_dropdown_item);



        // The grade spinner's entries come from the R.array.grado resource, and position 0 is the
        // one RegistrarEstudiante rejects.
        spnGrado.setAdapter(adaptador);
        if (nombreGrado != null) {
            // Restores the grade chosen before visiting Foto. ArrayAdapter.getPosition gives -1
            // when the name is not in the array, and the position is kept as a string and parsed
            // back below.
            capturarIdGrado = String.valueOf(adaptador.getPosition(nombreGrado));
        }
        if(capturarIdGrado != null){
            spnGrado.setSelection(Integer.parseInt(capturarIdGrado));
        }

        // image_uri is set only when Foto returned a picture; Glide then loads it into the button,
        // cropped to a circle, with btnfoto as the placeholder.
        if (image_uri != null) {
            myUri = Uri.parse(image_uri);
            Bitmap myBitmap = BitmapFactory.decodeFile(path);
            btnFotoEP.setImageBitmap(myBitmap);
            Glide.with(this).load(myUri).placeholder(R.drawable.btnfoto).error(R.drawable.ic_launcher_foreground).circleCrop().into(btnFotoEP);

        }

        // The tap-target tutorial points at the photo button and runs once per install of the
        // preference file.
        if(muestra) {

            new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(btnFotoEP, "Foto", "Elige una foto de perfil para que tus compañeros te reconozcan fácil")
                                    // All options below are optional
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
            // The flag is stored as false right after the tutorial starts, so it will not show
            // again even if the sequence is never finished.
            saveValuePreference(getApplicationContext(),false);
        }


        // A View keeps one touch listener, so this call replaces the one set earlier with the same
        // keyboard-hiding behavior.
        svEstudiantesPasoDos.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) EstudiantesPasoDos.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

    }


    /**
     * Writes the tutorial flag with commit(), a synchronous write, so the value is on disk before
     * onCreate goes on.
     */
    public void saveValuePreference(Context context, Boolean isLicensed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean("license", isLicensed);
        editor.commit();
    }

    /**
     * The flag defaults to true when the key was never written, which is what makes the tutorial
     * appear on the first launch.
     */
    public boolean getValuePreference(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean("license", true);
    }


    /**
     * Turns the chosen photo into a Base64 string to send in the JSON. It loads the image behind
     * image_uri, compresses it to JPEG at quality 70 and encodes it with Base64.DEFAULT, which
     * breaks lines every 76 characters. It returns null when there is no photo. If loading fails,
     * the exception is printed and the method returns whatever convert held before, which is null
     * on the first call.
     */
    public String DocumentoPerfil() {

        //Convert Uri to Base64
        Uri filePath;
        Uri donwload;
        if (image_uri == null) {
            return null;
        }
        filePath = Uri.parse(image_uri);
        donwload = filePath.parse(String.valueOf(filePath));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), donwload);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            InputStream myInputStream = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.decodeStream(myInputStream);

            bytes = baos.toByteArray();
            convert = Base64.encodeToString(bytes, Base64.DEFAULT);

            Log.d("MIRA LO QUE HICISTE","RERSULTADO++++" + bytes.length);
            Log.d("MIRA LO QUE HICISTE","CONVERT--++" + convert);
            Log.d("MIRA LO QUE HICISTE","CONVERT--++" + donwload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("MIRA LO QUE HICISTE", "RERSULTADO++++" +bitmap);
        return convert;
    }
    /**
     * Copies the whole stream into a byte array in 1024-byte chunks until read returns -1; it does
     * not close the stream, so the caller does. An empty stream gives an empty array.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException  {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }



    /**Generar la lista de colegios*/
    private void generarListaColegios(String respuestaServicio) {
        try {
            this.colegioAr = new JSONArray(respuestaServicio);
            this.colegio = new String[this.colegioAr.length()];
            this.idColegio= new String[this.colegioAr.length()];
            if (colegio != null) {
                for (int i = 0; i < colegioAr.length(); i++) {
                    colegio[i] = colegioAr.getJSONObject(i).getString("Nombre");
                    this.idColegio[i] = colegioAr.getJSONObject(i).getString("Id");
                }
                ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, colegio);
                spnIntitucion.setAdapter(adaptador);
                // Reselects the school chosen before Foto. For example, with ids ["7","12","30"]
                // and a stored Id of "12", the match is at index 1 and the spinner selects 1.
                // Setting i to a huge value ends the loop at the first match. When nothing
                // matches, the selection stays at capturarIdColegioSeleccionado's earlier value, 0
                // on a first visit.
                if (!"".equals(this.idColegioSeleccionadoNew)) {
                    for (int i = 0; i< this.idColegio.length; i++) {
                        if(String.valueOf(this.idColegio[i]).equals(String.valueOf(this.idColegioSeleccionadoNew))) {
                            this.capturarIdColegioSeleccionado = i;
                            i = 999999999;
                        }

                    }
                    spnIntitucion.setSelection(this.capturarIdColegioSeleccionado);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error cargar lista" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole string; the caller trims the text before
     * calling.
     */
    private boolean validarEmail(String email) {

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();

    }

    /**Evento de mostrar dialogo de opciones*/
    public void mostrarDialogoOpciones(View view) {
        Intent intent = new Intent(this, Foto.class);
        // idColegio is null until the school list has loaded; in that case the previous
        // idTipoColegioSeleccionado, possibly null, is sent.
        if (idColegio != null) {
            idTipoColegioSeleccionado = idColegio[spnIntitucion.getSelectedItemPosition()];
        }
        nombreGrado = spnGrado.getSelectedItem().toString();
        intent.putExtra("documento",documento);
        intent.putExtra("Primernombre",Primernombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE);
        intent.putExtra("etprimerapellidoE",etprimerapellidoE);
        intent.putExtra("etsegundoapellidoE",etsegundoapellidoE);
        intent.putExtra("etTelefono",etTelefono);
        intent.putExtra("etFechaNacimientoE",etFechaNacimientoE);
        intent.putExtra("correo",etCorreoEP.getText().toString());
        intent.putExtra("idTipoColegioSeleccionado",idTipoColegioSeleccionado);
        intent.putExtra("nombreGrado",nombreGrado);
        intent.putExtra("image_uri", image_uri);
        intent.putExtra("Contrasena", etcontrasena.getText().toString());
        intent.putExtra("ConfirmarContrasena", etconfirmarcontrasena.getText().toString());
        startActivity(intent);
    }

    /**
     * Validates the form in a fixed order and stops at the first failing field, marking it with an
     * error and giving it focus. Only when every check passes does it build the photo string and
     * start GuardarUsuario.
     */
    public void RegistrarEstudiante(View view) {

        // The grade is taken as the spinner position; position 0 is refused below.
        this.capturarIdGradoSeleccionada = spnGrado.getSelectedItemPosition();
        this.idGradoSeleccionado = String.valueOf(capturarIdGradoSeleccionada);
        nombreGrado =   spnGrado.getSelectedItem().toString();
        this.capturarIdColegioSeleccionado = spnIntitucion.getSelectedItemPosition();
        // No school to choose when the list did not load
        if (spnIntitucion.getSelectedItem() == null) {
            Toast.makeText(this, "Por favor elija una institución", Toast.LENGTH_LONG).show();
            return;
        }
        idTipoColegioSeleccionado = String.valueOf(idColegio[capturarIdColegioSeleccionado]);

        if (etCorreoEP.getText().length() == 0 ){
            this.etCorreoEP.setError("Ingrese correo electrónico");
            this.etCorreoEP.requestFocus();
        } else if (!validarEmail(email = etCorreoEP.getText().toString().trim())){
            this.etCorreoEP.setError("Ingrese un correo electrónico valido");
            this.etCorreoEP.requestFocus();
        }else if (etcontrasena.getText().length() == 0 ){
            this.etcontrasena.setError("Ingrese una contraseña");
            this.etcontrasena.requestFocus();
        }else if (!(cpcontrasena =etcontrasena.getText().toString()).equals(cpconfirmarcontrasena =etconfirmarcontrasena.getText().toString())){
            this.etconfirmarcontrasena.setError("La contraseña no coincide");
            this.etconfirmarcontrasena.requestFocus();
        }  else if (this.capturarIdGradoSeleccionada == 0) {
            this.spnGrado.requestFocus();
            Toast.makeText(this, "Por favor elija un grado válido", Toast.LENGTH_LONG).show();
        }else if (!cbxTratamientoDatosEP.isChecked()) {
            this.cbxTratamientoDatosEP.setError("Acepta la política de tratamiento de datos personales.");
            this.cbxTratamientoDatosEP.requestFocus();
        }      else if (!cbxPoliticasPrivacidadEP.isChecked()) {
            this.cbxPoliticasPrivacidadEP.setError("Acepta las Condiciones de Uso y las políticas de privacidad.");
            this.cbxPoliticasPrivacidadEP.requestFocus();
        }else {
            email = etCorreoEP.getText().toString();
            // Past the check above, the confirmation text equals the password, so it is the value
            // sent as the password.
            String CpContrasena = etconfirmarcontrasena.getText().toString();
            try {
                String foto = DocumentoPerfil();
                // A missing photo is only reported; registration goes on, and FilePerfil keeps its
                // previous value, null on the first attempt.
                if(foto == null){
                    Toast.makeText(this,"No hay foto", Toast.LENGTH_SHORT).show();
                } else {
                    FilePerfil = new String(DocumentoPerfil());
                }
            }catch (Exception e){}

            try{

                // The 21 arguments are positional and must match the indexes read in
                // GuardarUsuario.doInBackground. For example, index 1 ("5") is parsed as
                // idTipoDocumento, index 15 (the school Id) as idEscuela and index 16 ("0") as
                // idAcudiente, so the school Id must be numeric text.
                new GuardarUsuario().execute("NULL","5",documento,Primernombre,et_segundoNombreE,etprimerapellidoE,etsegundoapellidoE,"NULL",
                        etFechaNacimientoE,email,etTelefono,"NULL",CpContrasena,nombreGrado,
                        FilePerfil, idTipoColegioSeleccionado,"0", "NULL","NULL","", Utils.CODIGOENTIDAD );

            }catch (Exception e){

            }

        }

    }
    /**
     * Blocks the calling thread for t × 10000 ms; esperar(2) sleeps 20000 ms, that is 20 seconds.
     * It is called only from GuardarUsuario's background thread.
     */
    public static void esperar(int t) {
        try {
            Thread.sleep(t * 10000);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**Generar inicio para las preferencias*/
    public void GuardarInicioSesion() {
        // Must run before preferences is used. onCreate calls it only when online, so
        // GuardarUsuario calls it again before editing.
        this.preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**Evento de ir al Paso Uno*/
    public void AtrasCancelarPasoDos(View view) {
        Intent intent = new Intent(this, EstudiantesPasoUno.class);
        intent.putExtra("Primernombre",Primernombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE);
        intent.putExtra("documento",documento);
        intent.putExtra("etsegundoapellidoE", etsegundoapellidoE);
        intent.putExtra("etprimerapellidoE", etprimerapellidoE);
        intent.putExtra("etTelefono", etTelefono);
        intent.putExtra("etFechaNacimientoE", etFechaNacimientoE);
        intent.putExtra("correo",etCorreoEP.getText().toString());
        intent.putExtra("image_uri",image_uri);
        intent.putExtra("Contrasena", etcontrasena.getText().toString());
        intent.putExtra("ConfirmarContrasena", etconfirmarcontrasena.getText().toString());
        startActivity(intent);
    }


    /**Evento de cancelar el registro del estudiante*/
    public void AtrasCancelar(View view) {
        // Starts the Educacion screen without finishing this one.
        Intent i = new Intent(this, Educacion.class);
        startActivity(i);
    }

    public void AtrasMain(View view) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, EstudiantesPasoUno.class);
        intent.putExtra("Primernombre",Primernombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE);
        intent.putExtra("documento",documento);
        intent.putExtra("etsegundoapellidoE", etsegundoapellidoE);
        intent.putExtra("etprimerapellidoE", etprimerapellidoE);
        intent.putExtra("etTelefono", etTelefono);
        intent.putExtra("etFechaNacimientoE", etFechaNacimientoE);
        intent.putExtra("correo",etCorreoEP.getText().toString());
        intent.putExtra("image_uri",image_uri);
        intent.putExtra("Contrasena", etcontrasena.getText().toString());
        intent.putExtra("ConfirmarContrasena", etconfirmarcontrasena.getText().toString());
        startActivity(intent);
    }


    public void TratamientoDatosEstudiantes(View view) {
        // Opens the policy page in the browser; PoliticaPrivacidadEstudiantes opens the same
        // address.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(intent);
    }

    public void PoliticaPrivacidadEstudiantes(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(intent);
    }


    /***
     *   @description ObtenerColegios Obtiene la lista de colegios que se puede seleccionar en el registro.
     */
    private class ObtenerColegios extends AsyncTask<String, String, String> {
        HttpURLConnection urlConnection;
        private String resp;

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL( "https://apidatamovil.example/api/Usuario/ListaColegios/"+ Utils.IDMUNICIPIO);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                // readLine drops line breaks, and the lines are joined without them, which is
                // harmless for JSON.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (final Exception ex) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EstudiantesPasoDos.this, "Error:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                urlConnection.disconnect();
            }
            // After an error this is the partial or empty text read so far, which
            // generarListaColegios then fails to parse.
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            generarListaColegios(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Guardar Usuario
     * Este metodo sera el responsable de enviar por medio del end point
     */
    public class GuardarUsuario extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... objetos) {

            String id  = objetos[0];
            int idTipoDocumento  = Integer.parseInt(objetos[1]);
            String documento = objetos[2];
            String primerNombre = objetos[3];
            String segundoNombre = objetos[4];
            String primerApellido = objetos[5];
            String segundoApellido = objetos[6];
            String genero = objetos[7];
            String fechaNacimiento = objetos[8];
            String email= objetos[9];
            String telefonoUsuario = objetos[10];
            String usuario = objetos[11];
            String contrasena = objetos[12];
            String Grado = objetos[13];
            String imagenPerfil = objetos[14];
            int idEscuela= Integer.parseInt(objetos[15]);
            int idAcudiente= Integer.parseInt(objetos[16]);
            String resultado = objetos[17];
            String nombre = objetos[18];
            String fuente= objetos[19];
            String codigoEntidad= objetos[20];

            // The name is fully qualified because this inner class is itself named GuardarUsuario
            // and would otherwise hide the package's GuardarUsuario class.
            com.jalbetro.alcaldiadetaraza.educacion.GuardarUsuario.objGuardarUsuario objetoGuardarUsuario = new com.jalbetro.alcaldiadetaraza.educacion.GuardarUsuario.objGuardarUsuario(id, idTipoDocumento, documento,primerNombre,segundoNombre,
                    primerApellido,segundoApellido,genero,fechaNacimiento,email,telefonoUsuario,
                    usuario,contrasena,Grado,imagenPerfil,idEscuela,idAcudiente,resultado,
                    nombre,fuente,codigoEntidad);

            Gson gson = new Gson();
            // By default Gson leaves out null fields, so with no photo and a null FilePerfil,
            // imagenPerfil is absent from the JSON.
            String stringJson = gson.toJson(objetoGuardarUsuario);
            MediaType MEDIA_TYPE =MediaType.parse("application/json; charset=utf-8");

            // Connect, write and read each time out after 60 seconds, on top of the 20-second
            // pause before the call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            RequestBody body  = RequestBody.create(MEDIA_TYPE,stringJson);
            Request request = new Request.Builder()
                    .url(urlSolicitud)
                    .post(body)
                    .build();
            try {
                esperar(2);
                Response response = client.newCall(request).execute();
                // Only a 2xx response fills value; any other status, and any exception, leaves it
                // null.
                if (response.isSuccessful()) {
                    value = response.body().string();

                    String mensaje = "Hola, " + primerNombre + ", nos alegra que estes aquí. Trami App esta lista para conectarte con tus compañeros, profesores y acudientes";
                    // A welcome email is sent only after a successful HTTP response, even when the
                    // status code inside is not "0".
                    MailApi ma = new MailApi(getApplicationContext(), email,subject,mensaje);
                    ma.execute();

                } else {
                    response.close();
                }

            }  catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // value stays null when the request failed
            if (value == null) {
                Toast.makeText(EstudiantesPasoDos.this, "En el momento no es posible realizar transaccion," +
                        " comuniquese con la alcaldia municipal y reporte el error.", Toast.LENGTH_LONG).show();
            }
            if ("0".equals(value)) {
                // Success: opens EstudianteInicio with the form data, using the key names that
                // screen reads.
                Intent i = new Intent(getApplicationContext(), EstudianteInicio.class);
                i.putExtra("etCorreoEP", email);
                i.putExtra("etcontrasena", etcontrasena.getText().toString());
                i.putExtra("etconfirmarcontrasena", etconfirmarcontrasena.getText().toString());
                i.putExtra("segundoNombre", et_segundoNombreE);
                i.putExtra("primerApellido", etprimerapellidoE);
                i.putExtra("segundoApellido", etsegundoapellidoE);
                i.putExtra("telefono", etTelefono);
                i.putExtra("correo", correo);
                i.putExtra("clave", cpcontrasena);
                i.putExtra("grado", nombreGrado);
                i.putExtra("idIntitucion", idTipoColegioSeleccionado);
                i.putExtra("documento", documento);
                i.putExtra("primerNombre", Primernombre);
                i.putExtra("etprimerapellidoE", etprimerapellidoE);
                i.putExtra("etTelefono", etTelefono);
                i.putExtra("etFechaNacimientoE", etFechaNacimientoE);
                i.putExtra("image_uri",image_uri);
                startActivity(i);
                // Finishing means the back key from the new screen does not return to the
                // completed form.
                finish();

            }
            if ("1".equals(value)) {
                Toast.makeText(EstudiantesPasoDos.this,"El Correo ya se encuentra registrado", Toast.LENGTH_LONG).show();
            }
            if ("2".equals(value)) {
                Toast.makeText(EstudiantesPasoDos.this,"El Documento ya se recuentra registrado", Toast.LENGTH_LONG).show();
            }
            if ("3".equals(value)) {
                Toast.makeText(EstudiantesPasoDos.this,"No Funciono", Toast.LENGTH_LONG).show();
            }
            // Only a registered user is remembered, and never with the password
            if (!"0".equals(value)) {
                return;
            }
            // preferences is rebound here because onCreate binds it only when a network was
            // present.
            GuardarInicioSesion();
            editor = preferences.edit();
            editor.putString("TipoUsuario", tipoUsuario);
            editor.putString("email",email);
            editor.remove("contrasena");
            editor.putString("grado", nombreGrado);
            editor.putString("primerNombre", Primernombre);
            editor.putString("idIntitucion",idTipoColegioSeleccionado);
            editor.putString("image_uri",image_uri);
            // commit() writes the login data synchronously before the method returns.
            editor.commit();
        }

        @Override
        protected void onPreExecute() {
            // Clearing value keeps a code from an earlier attempt from being read as this
            // attempt's result.
            value = null;
            progressDialog.show();
        }

        /**
         * Spawns a thread only to post a short toast, shown at the top center, onto the UI thread.
         */
        protected void ShowMessage(final String mensaje, final Context context) {
            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(context, mensaje, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Shows a toast when a system DownloadManager download finishes; every other broadcast action
     * is ignored.
     */
    public class DonwloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
                Toast.makeText(context, "Descarga Completada", Toast.LENGTH_LONG).show();
            }
        }
    }



}
