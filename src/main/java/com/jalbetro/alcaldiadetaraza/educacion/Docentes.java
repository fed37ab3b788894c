/*
 * Teacher sign-up screen: it checks connectivity on start, validates the form in RegistrarD and
 * then posts the data as JSON from a background task. The AsyncTask and the activity share state
 * through fields. RegistrarD fills the name, phone, email and password fields, doInBackground
 * stores the server's reply in value, and onPostExecute reads value to choose between an error
 * toast and moving to DocentesPasoDos. The preferences field must be loaded by GuardarInicioSesion
 * before it is edited, which is why onPostExecute calls it again. The other methods open other
 * screens or a web page, or request the storage permission.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Docentes extends AppCompatActivity {
    /**
     * Endpoint that GuardarProfesor posts the JSON body to on every registration attempt.
     */
    String urlSolicitud = "https://api.tramites.example/api/Usuario/GuardarProfesor";
    private ScrollView svDocentes;
    EditText etdocumentoD, etprimerNombreD, etsegundoNombreD, etprimerApellidoD, etsegundoApellidoD, etcelularD, etcorreoD, etcontrasenaD, etconfirmarcontrasenaD;
    CheckBox cbxTratamientoDatosD, cbxPoliticasPrivacidadD;
    ImageView btnCancelarD, btnregistrarseD;
    Dialog progressDialog;
    /**
     * Form values copied out by RegistrarD so onPostExecute can forward them. email holds the
     * trimmed address captured during validation, correo keeps the raw field text, and value holds
     * the last server reply or null.
     */
    String documento, primerNombre, segundoNombre, primerApellido, segundoApellido, celular, correo, email, contrasena, confrimarContrasena, value;
    /**
     * Stays null until GuardarInicioSesion runs, so any edit must call that first.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String tipoUsuario = "PROFESOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docentes);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Resizing the window when the keyboard opens keeps the lower fields and buttons reachable
        // inside the ScrollView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // The boolean result is ignored. On API 23 and above without the grant, this only starts
        // the system request, and the form still loads.
        isStoragePermissionGranted();

        etprimerNombreD = (EditText) findViewById(R.id.etprimerNombreD);
        etsegundoNombreD = (EditText) findViewById(R.id.etsegundoNombreD);
        etprimerApellidoD = (EditText) findViewById(R.id.etprimerApellidoD);
        etsegundoApellidoD = (EditText) findViewById(R.id.etsegundoApellidoD);
        etdocumentoD = (EditText) findViewById(R.id.etdocumentoD);
        etcelularD = (EditText) findViewById(R.id.etcelularD);
        etcorreoD = (EditText) findViewById(R.id.etcorreoD);
        etcontrasenaD = (EditText) findViewById(R.id.etcontrasenaD);
        etconfirmarcontrasenaD = (EditText) findViewById(R.id.etconfirmarcontrasenaD);
        btnCancelarD = (ImageView) findViewById(R.id.btnCancelarD);
        btnregistrarseD = (ImageView) findViewById(R.id.btnregistrarseD);
        cbxTratamientoDatosD = (CheckBox) findViewById(R.id.cbxTratamientoDatosD);
        cbxPoliticasPrivacidadD = (CheckBox) findViewById(R.id.cbxPoliticasPrivacidadD);

        svDocentes = (ScrollView) findViewById(R.id.svDocentes);

        // A null active network means no connection at all, so registration is disabled. If a
        // network exists but neither the Wi-Fi nor the mobile entry is connected, neither branch
        // runs: the button keeps its layout state and preferences are not loaded.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo infoMovil = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isWifiConn = infoWifi != null && infoWifi.isConnected();
            boolean isMobileConn = infoMovil != null && infoMovil.isConnected();
            if (isWifiConn == true || isMobileConn == true) {
                btnregistrarseD.setEnabled(true);
                GuardarInicioSesion();
            }
        } else {
            Toast.makeText(Docentes.this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            btnregistrarseD.setEnabled(false);
        }
        // Must exist before any request starts, because onPreExecute shows it and onPostExecute
        // dismisses it. Being non-cancelable, back or an outside tap cannot close it while the
        // request runs.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        //Codigo para cerrar el teclado virtual cuando no necesitemos verlo
        svDocentes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });

    }

    //Metodo para validar el email
    private boolean validarEmail(String email) {
        // The whole string must match the platform pattern, so surrounding spaces fail unless the
        // caller trims first, as RegistrarD does.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //Metodo para el boton de registrarse
    public void RegistrarD(View v) {
        // Checks run in this fixed order and stop at the first failure, which gets an error
        // message and focus. Nothing is sent until every check passes.
        if (etprimerNombreD.getText().length() == 0) {
            etprimerNombreD.setError("Ingrese un nombre");
            etprimerNombreD.requestFocus();
        } else if (etprimerApellidoD.getText().length() == 0) {
            etprimerApellidoD.setError("Ingrese primer apellido");
            etprimerApellidoD.requestFocus();
        } else if (etdocumentoD.getText().length() == 0) {
            etdocumentoD.setError("Ingrese un documento");
            etdocumentoD.requestFocus();
        } else if (etdocumentoD.getText().length() > 0 && etdocumentoD.getText().length() < 4) {
            etdocumentoD.setError("Ingrese un número de documento valido");
            etdocumentoD.requestFocus();
        } else if (etcelularD.getText().length() == 0) {
            etcelularD.setError("Ingrese número de telefono");
            etcelularD.requestFocus();
        } else if (etcelularD.getText().length() != 10 && etcelularD.getText().length() != 0) {
            etcelularD.setError("Ingrese un número de telefono valido");
            etcelularD.requestFocus();
        } else if (etcorreoD.getText().length() == 0) {
            etcorreoD.setError("Ingrese correo electrónico");
            etcorreoD.requestFocus();
        } else if (!validarEmail(email = etcorreoD.getText().toString().trim())) {
            etcorreoD.setError("Ingrese un correo electrónico valido");
            etcorreoD.requestFocus();
        } else if (etcontrasenaD.getText().length() == 0) {
            etcontrasenaD.setError("Ingrese una contraseña");
            etcontrasenaD.requestFocus();
        } else {
            // The passwords are compared only once the first one is non-empty. An empty
            // confirmation then fails equals and gets the mismatch error.
            contrasena = etcontrasenaD.getText().toString();
            confrimarContrasena = etconfirmarcontrasenaD.getText().toString();
            if (!contrasena.equals(confrimarContrasena)) {
                etconfirmarcontrasenaD.setError("La contraseña no coincide");
                etconfirmarcontrasenaD.requestFocus();
                return;
            } else if (!cbxTratamientoDatosD.isChecked()) {
                cbxTratamientoDatosD.setError("Acepta la política de tratamiento de datos personales.");
                cbxTratamientoDatosD.requestFocus();
            } else if (!cbxPoliticasPrivacidadD.isChecked()) {
                cbxPoliticasPrivacidadD.setError("Acepta las Condiciones de Uso y las políticas de privacidad.");
                cbxPoliticasPrivacidadD.requestFocus();
            } else {
                // Stored in activity fields rather than locals so onPostExecute can pass them to
                // the next screen after the task finishes.
                documento = etdocumentoD.getText().toString();
                primerNombre = etprimerNombreD.getText().toString();
                segundoNombre = etsegundoNombreD.getText().toString();
                primerApellido = etprimerApellidoD.getText().toString();
                segundoApellido = etsegundoApellidoD.getText().toString();
                celular = etcelularD.getText().toString();
                correo = etcorreoD.getText().toString();
                try {
                    // Argument order must match the indexes read in doInBackground: index 0 is the
                    // document type parsed as an int, 6 the trimmed email, 7 the phone and 9 the
                    // entity code.
                    new GuardarProfesor().execute("1", documento, primerNombre, segundoNombre, primerApellido, segundoApellido, email, celular, contrasena, Utils.CODIGOENTIDAD);

                } catch (Exception ex) {
                }
            }
        }
    }

    //metodo de la clase para esperar un tiempo
    public static void esperar(int tiempo) {
        try {
            // Blocks the calling thread for tiempo seconds, so esperar(2) sleeps 2000 ms. An
            // interrupt is printed and otherwise ignored.
            Thread.sleep(tiempo * 1000);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    // Metodo para obtener permisos a la memoria externa
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the request starts asynchronously with code 1 and
            // false is returned before the user answers.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions
                        (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    //Metodo para obtener las preferencias del inicio de sesión
    public void GuardarInicioSesion() {
        preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**
     * Runs one registration request. onPreExecute clears value and shows the dialog,
     * doInBackground posts on a worker thread, and onPostExecute reacts to value on the UI thread.
     * The String result is always null; the reply travels through the outer value field.
     */
    public class GuardarProfesor extends AsyncTask<String, Void, String> {
        //Metodo para ejecutar el web service
        protected String doInBackground(String... strings) {
            // These locals shadow the activity fields of the same name only inside this method;
            // onPostExecute reads the activity fields.
            int idTipoDocumento = Integer.parseInt(strings[0]);
            String documento = strings[1];
            String primerNombre = strings[2];
            String segundoNombre = strings[3];
            String primerApellido = strings[4];
            String segundoApellido = strings[5];
            String correo = strings[6];
            String celular = strings[7];
            String clave = strings[8];
            String codigoEntidad = strings[9];

            // Fully qualified because the simple name GuardarProfesor here resolves to this inner
            // AsyncTask. Gson serializes the built object into the request body.
            com.jalbetro.alcaldiadetaraza.educacion.GuardarProfesor.objGuardarProfesor objGuardarProfesor = new com.jalbetro.alcaldiadetaraza.educacion.GuardarProfesor.objGuardarProfesor(idTipoDocumento, documento, primerNombre, segundoNombre, primerApellido, segundoApellido, correo, celular, clave, codigoEntidad);

            Gson gson = new Gson();
            final String json = gson.toJson(objGuardarProfesor);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            //Aumentar tiempo de espera
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .build();

            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(urlSolicitud)
                    .post(body)
                    .build();
            // Sleeps 2 s before sending. Connect, write and read may then each take up to 60 s,
            // and any exception, timeouts included, leaves value null.
            try {
                esperar(2);
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {

                    // string() reads the whole body and closes the response. Only successful
                    // replies set value.
                    value = response.body().string();

                } else {
                    // Non-2xx responses are closed unread, so value stays null and the error toast
                    // appears.
                    response.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        //Metodo para mostrar los datos cuando la ruta ha sido consultada el web service.
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // value stays null when the request failed
            if (value == null)
                Toast.makeText(Docentes.this, "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.", Toast.LENGTH_LONG).show();
            // Reply "0" means success. The entered data, including the password, go to
            // DocentesPasoDos as extras and this activity finishes. finish() does not return
            // early, so the preference save below still runs.
            if ("0".equals(value)) {
                Intent intent = new Intent(getApplicationContext(), DocentesPasoDos.class);
                intent.putExtra("primerNombre", primerNombre);
                intent.putExtra("segundoNombre", segundoNombre);
                intent.putExtra("primerApellido", primerApellido);
                intent.putExtra("segundoApellido", segundoApellido);
                intent.putExtra("celular", celular);
                intent.putExtra("correo", correo);
                intent.putExtra("contrasena", contrasena);
                intent.putExtra("documento", documento);

                startActivity(intent);
                finish();
            }

            // "1" and "2" report the email or document as already registered and "3" a failure.
            // Any other non-null reply shows nothing.
            if ("1".equals(value))
                Toast.makeText(Docentes.this, "El Correo ya se encuentra registrado", Toast.LENGTH_LONG).show();
            if ("2".equals(value))
                Toast.makeText(Docentes.this, "El Documento ya se recuentra registrado", Toast.LENGTH_LONG).show();
            if ("3".equals(value))
                Toast.makeText(Docentes.this, "No Funciono", Toast.LENGTH_LONG).show();

            // Guardar datos del usuario registrado en las preferencias, sin la contraseña
            if (!"0".equals(value))
                return;
            // Reloaded here because onCreate loads preferences only when Wi-Fi or mobile was
            // connected at start. Without it, preferences could be null at edit().
            GuardarInicioSesion();
            editor = preferences.edit();
            editor.putString("TipoUsuario", tipoUsuario);
            editor.putString("email", email);
            // Removes any password stored earlier under this key, so only the type, trimmed email
            // and first name are kept from this sign-up.
            editor.remove("contrasena");
            editor.putString("primerNombre", primerNombre);
            // commit() writes synchronously on the UI thread, and its boolean result is ignored.
            editor.commit();

        }

        //Metodo para mostrar el dialogo de progreso antes de la peticion
        protected void onPreExecute() {
            // Clearing value first stops a reply from an earlier attempt being read if this
            // request fails.
            value = null;
            progressDialog.show();
        }

        protected void ShowMessage(final String msg, final Context c) {
            // The extra thread only posts back to the UI thread, where the toast is shown at top
            // centre with the given context.
            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            final Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    });
                }
            }.start();
        }
    }

    //Metodo para enviar a la clase Main Activity
    public void AtrasCasaDocentes(View v) {
        Intent Atras = new Intent(this, MainActivity.class);
        startActivity(Atras);
    }

    /**
     * Does not call super, so back opens Educacion without finishing this activity, which stays in
     * the back stack.
     */
    public void onBackPressed() {
        Intent Atras = new Intent(this, Educacion.class);
        startActivity(Atras);
    }

    //Metodo para enviar a la clase Educacion
    public void AtrasCancelarDocentes(View v) {
        Intent Atras = new Intent(this, Educacion.class);
        startActivity(Atras);
    }

    /**
     * Both policy links open the same page through ACTION_VIEW, normally in the browser.
     */
    public void TratamientoDatosDocentes(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(i);
    }

    public void PoliticaPrivacidadDocentes(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(i);
    }

    //Receptor para cuando termina una descarga
    public class DonwloadCompleteReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only download-complete broadcasts trigger the toast; other actions are ignored.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                Toast.makeText(context, "Descarga Completada", Toast.LENGTH_LONG).show();
            }
        }
    }
}
