/*
 * Signs a user in through a remote lookup by e-mail and routes them to the screen for their role.
 * onCreate checks connectivity and loads the "Preferencias" store through GuardarInicioSesion. If
 * an earlier login left an e-mail and role there, AutoLogin jumps straight to that role's screen.
 * Otherwise Acceder reads the typed e-mail and password, and ObtenerDatos fetches the record on a
 * background thread behind a progress dialog. ListaValidarDatos then parses it, picks the role,
 * saves the session and opens the next screen. The preferences field must be set by
 * GuardarInicioSesion before AutoLogin or ListaValidarDatos use it.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IniciarSesion extends AppCompatActivity {

    ImageView btnAtrasS, btnAccederS, ivPortalInicioS, ivTwitterInicioS, ivInstagramInicioS, ivFacebookInicioS,btnCasaInicio, ivIniciarSesion, btnCancelarS;
    EditText etCorreoInicioSesion, etContrasena;
    ScrollView scrollViewIniciarSesion;
    TextView txtOlvideContrasena;
    /**
     * Lowercase email and contrasena hold what the user typed; the capitalised fields hold values
     * read from the server response.
     */
    String contrasena, email, TipoUsuario, Contrasena,PrimerNombre,Grado,Resultado,idIntitucion,IdEstudiante;

    private SharedPreferences.Editor editor;
    /**
     * Null until GuardarInicioSesion runs, so every path that reads or edits it must call that
     * method first.
     */
    private SharedPreferences preferences;
    public JSONArray datos;

    /**
     * Shared with ObtenerDatos, which shows it before the request and dismisses it after the
     * result is handled. Making it non-cancelable keeps the user from closing it while the request
     * runs.
     */
    Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_sesion);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        ivIniciarSesion=findViewById(R.id.ivIniciarSesion);
        btnAtrasS = findViewById(R.id.btnAtrasS);
        btnCasaInicio = findViewById(R.id.btnCasaInicio);
        btnAccederS = findViewById(R.id.btnAccederS);
        btnCancelarS = findViewById(R.id.btnCancelarS);
        etContrasena = findViewById(R.id.etContrasena);
        etCorreoInicioSesion = findViewById(R.id.etCorreoInicioSesion);
        txtOlvideContrasena = findViewById(R.id.txtOlvideContrasena);
        scrollViewIniciarSesion = findViewById(R.id.scrollViewIniciarSesion);


        progressDialog = new Dialog(IniciarSesion.this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        // A null active network means no connection at all, so the access button is disabled and a
        // toast explains why.
        if (cm.getActiveNetworkInfo() != null)
        {
            // Devices without a Wi-Fi or mobile radio return null for that network type
            boolean isWifiAvail = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            boolean isMobileAvail = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();

            // Only Wi-Fi or mobile counts. With another active network type neither branch runs,
            // so the button is left as it is and auto-login is skipped.
            if (isWifiAvail || isMobileAvail) {

                btnAccederS.setEnabled(true);
                // Must come before AutoLogin, which reads preferences.
                GuardarInicioSesion();
                AutoLogin();

            }
        }
        else {
            Toast.makeText(IniciarSesion.this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            btnAccederS.setEnabled(false);

        }

        txtOlvideContrasena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OlvideContrasena(v);
            }
        });

        // Any touch on the scroll view hides the keyboard. Returning false lets the view still
        // handle the touch, so scrolling keeps working.
        scrollViewIniciarSesion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                return false;
            }
        });
    }

    /**
     * Runs the lookup on a background thread, while onPreExecute and onPostExecute run on the UI
     * thread and can touch views directly. An AsyncTask instance executes only once, so Acceder
     * creates a new one for each attempt.
     */
    private class ObtenerDatos extends AsyncTask<String,String,String>
    {
        private String resp;
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            try {
                URL url=new URL("https://apidatamovil.example/api/Usuario/"+
                        "ConsultarUsuario?usuario="+URLEncoder.encode(email, "UTF-8"));
                urlConnection=(HttpURLConnection)url.openConnection();
                InputStream in=new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                String line;

                // Lines are joined without separators, which is enough for a JSON body.
                while((line=reader.readLine())!=null)
                {
                    result.append(line);
                }

            } catch (final Exception e){
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IniciarSesion.this, "Error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            finally {
                urlConnection.disconnect();
            }
            // After a failure, whatever was read so far is returned, and ListaValidarDatos reports
            // it if it does not parse.
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            ListaValidarDatos(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }
    }

    /**
     * Parses the response as a JSON array and reads only its first object. An empty array, text
     * that is not a JSON array, or any missing key throws JSONException, which shows a toast and
     * returns before any role is checked.
     */
    private void ListaValidarDatos(String response) {
        try {
            datos = new JSONArray(response);
            JSONObject jsonObject = datos.getJSONObject(0);

            TipoUsuario = jsonObject.getString("TipoUsuario");
            Contrasena = jsonObject.getString("Contrasena");
            PrimerNombre = jsonObject.getString("PrimerNombre");
            Grado = jsonObject.getString("Grado");
            Resultado=jsonObject.getString("Resultado");
            idIntitucion=jsonObject.getString("idEscuela");
            IdEstudiante= jsonObject.getString("IdEstudiante");



        } catch (JSONException jse) {
            jse.printStackTrace();
            Toast.makeText(IniciarSesion.this, "Error cargar lista" + jse.getMessage(), Toast.LENGTH_SHORT).show();
            return;

        }

        // A role screen opens only for the three known TipoUsuario values with a matching
        // password. Every other outcome, including an unknown role, shows the same failure toast.
        if (TipoUsuario.equals("ESTUDIANTE") && Contrasena.equals(contrasena)) {
            Intent intent = new Intent(IniciarSesion.this, EstudianteInicio.class);
            intent.putExtra("primerNombre", PrimerNombre);
            intent.putExtra("grado", Grado);
            intent.putExtra("idIntitucion", idIntitucion);
            intent.putExtra("Idestudiante",IdEstudiante);
            // TipoUsuario and email are what AutoLogin needs on the next launch; only this student
            // branch also stores grade, name and ids. commit() writes synchronously, so the values
            // are saved before the next activity starts.
            editor=preferences.edit();
            editor.putString("TipoUsuario",TipoUsuario);
            editor.putString("email",email);
            editor.remove("contrasena");
            editor.putString("grado",Grado);
            editor.putString("primerNombre",PrimerNombre);
            editor.putString("idIntitucion",idIntitucion);
            editor.putString("Idestudiante",IdEstudiante);
            editor.commit();
            startActivity(intent);

        } else if (TipoUsuario.equals("PROFESOR") && Contrasena.equals(contrasena)) {
            Intent intent = new Intent(IniciarSesion.this, DocentesPasoDos.class);
            intent.putExtra("Correo", email);
            editor=preferences.edit();
            editor.putString("TipoUsuario",TipoUsuario);
            editor.putString("email",email);
            editor.remove("contrasena");
            editor.commit();
            startActivity(intent);

        } else if (TipoUsuario.equals("ACUDIENTE") && Contrasena.equals(contrasena)) {
            Intent intent = new Intent(IniciarSesion.this, PadresInicio.class);
            intent.putExtra("Correo", email);
            editor=preferences.edit();
            editor.putString("TipoUsuario",TipoUsuario);
            editor.putString("email",email);
            editor.remove("contrasena");
            editor.commit();
            startActivity(intent);
        } else {
            Toast.makeText(IniciarSesion.this, "Datos incorrectos, por favor intente de nuevo", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Reads both fields at call time, before the task starts, because doInBackground uses email.
     * Calling GuardarInicioSesion again covers the case where onCreate skipped it for lack of a
     * connection.
     */
    public void Acceder(View view) {
        email = etCorreoInicioSesion.getText().toString();
        contrasena = etContrasena.getText().toString();
        GuardarInicioSesion();

        new ObtenerDatos().execute();


    }

    public void OlvideContrasena(View view) {
        Intent intent = new Intent(IniciarSesion.this, RecuperarContrasena.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only fetches the private "Preferencias" store into preferences and writes nothing; repeated
     * calls are harmless.
     */
    public void GuardarInicioSesion() {
        preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**
     * Opens the saved role's screen with no extras, unlike ListaValidarDatos, which passes name,
     * grade and ids. The three roles are distinct, so at most one of the separate ifs fires; an
     * unknown role leaves this screen open.
     */
    public void AutoLogin() {
        String emailPreferencia = preferences.getString("email", null);
        String tipoUsuarioPreferencia = preferences.getString("TipoUsuario", null);


        // The password is not kept: the e-mail and the user type make the session
        if (emailPreferencia != null && tipoUsuarioPreferencia != null) {
            if (tipoUsuarioPreferencia.equals("ESTUDIANTE")) {
                Intent intent = new Intent(IniciarSesion.this, EstudianteInicio.class);
                startActivity(intent);
                finish();
            } if (tipoUsuarioPreferencia.equals("PROFESOR")) {
                Intent intent = new Intent(IniciarSesion.this, DocentesPasoDos.class);
                startActivity(intent);
                finish();
            } if (tipoUsuarioPreferencia.equals("ACUDIENTE")) {
                Intent intent = new Intent(IniciarSesion.this, PadresInicio.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * AtrasSesion, AtrasMenu and the back key all do the same thing: open MainActivity and finish
     * this screen so that it is not kept on the back stack.
     */
    public void AtrasSesion(View view)
    {
        Intent intent = new Intent(IniciarSesion.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void AtrasMenu (View view)
    {
        Intent intent = new Intent(IniciarSesion.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(IniciarSesion.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
