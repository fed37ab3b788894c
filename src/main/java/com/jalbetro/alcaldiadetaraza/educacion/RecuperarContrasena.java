/*
 * Recovers a password by email. Tapping Enviar starts ObtenerDatos, which looks up the typed
 * address on a web service in the background. ListaValidarDatos then reads the first returned
 * record on the main thread. If the user type or password is null, it shows the error dialog.
 * Otherwise it passes a message containing the stored password to MailApi for that address and
 * shows the success dialog. Both dialogs are built once in onCreate and reused.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class RecuperarContrasena extends AppCompatActivity {

    EditText etEmailRecuperarContrasena;
    Button btnEnviar;
    TextView txtRecuperarRegistrarme;
    ImageView btnAtrasRecuperarContrasena;
    /**
     * Read from the text field when the lookup runs and reused as the mail recipient, so the mail
     * goes to the same address that was looked up.
     */
    String email;
    public JSONArray datos;
    String Contrasena;
    String TipoUsuario;
    String Resultado;
    String PrimerNombre;
    /**
     * Subject line of the message passed to MailApi.
     */
    String subject="Tu contraseña de Trami App";
    Dialog dialog;
    Dialog dialogerror;

    String urlSolicitud="https://api.tramites.example/api/Usuario/ConsultarUsuario?usuario="+"usuario%40correo.example";

    //Dialog
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_contrasena);

        etEmailRecuperarContrasena=findViewById(R.id.etEmailRecuperarContrasena);
        btnEnviar=findViewById(R.id.btnEnviar);
        txtRecuperarRegistrarme=findViewById(R.id.txtRecuperarRegistrarme);
        btnAtrasRecuperarContrasena = findViewById(R.id.btnAtrasRecuperarContrasena);

        // Shown in onPreExecute and dismissed after the reply is handled. Being non-cancelable, it
        // keeps the screen blocked while the request runs.
        progressDialog = new Dialog(RecuperarContrasena.this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        // Each tap starts a new lookup; see RecuperarContrasena().
        btnEnviar.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                RecuperarContrasena();
            }
        });

        //Dialog Ok
        dialog = new Dialog(RecuperarContrasena.this);
        dialog.setContentView(R.layout.custom_dialog);

        dialogerror = new Dialog(RecuperarContrasena.this);
        dialogerror.setContentView(R.layout.custom_dialog_error);

        //Fondo Dialog
        dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.custom_background));
        dialogerror.getWindow().setBackgroundDrawable(getDrawable(R.drawable.custom_background));

        // Both dialogs span the screen width and can only be closed through their own buttons.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialogerror.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogerror.setCancelable(false);
        dialogerror.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btnVolver = dialog.findViewById(R.id.btnVolverDialog);
        Button btnVolverError = dialogerror.findViewById(R.id.btnVolverDialogError);

        // After a successful send, the button goes to the login screen and finishes this one.
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecuperarContrasena.this, IniciarSesion.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });

        // The error dialog only closes, leaving the typed email so it can be corrected.
        btnVolverError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogerror.dismiss();
            }
        });

        txtRecuperarRegistrarme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecuperarContrasena.this, Educacion.class);
                startActivity(intent);
            }
        });

        // The back arrow opens the login screen without finishing this one.
        btnAtrasRecuperarContrasena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecuperarContrasena.this, IniciarSesion.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Looks up the user record for the typed email in the background and hands the body to
     * ListaValidarDatos on the main thread.
     */
    private class ObtenerDatos extends AsyncTask<String, String, String>
    {
        HttpURLConnection urlConnection;

        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();
            email = etEmailRecuperarContrasena.getText().toString();

            try {

                URL url = new URL("https://api.tramites.example/api/Usuario/ConsultarUsuario?usuario="+URLEncoder.encode(email, "UTF-8"));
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
                        Toast.makeText(RecuperarContrasena.this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
            // The reply is handled before the spinner is hidden, so the success or error dialog is
            // ready when it disappears.
            ListaValidarDatos(result);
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
     * Expects a JSON array whose first object has the four keys read below. An empty body, an
     * empty array or a missing key throws JSONException, which shows a toast instead of a dialog.
     */
    private void ListaValidarDatos(String response){
        try {


            datos = new JSONArray(response);

            JSONObject json_data = datos.getJSONObject(0);

            Contrasena = json_data.getString("Contrasena");
            TipoUsuario = json_data.getString("TipoUsuario");
            Resultado= json_data.getString("Resultado");
            PrimerNombre=json_data.getString("PrimerNombre");

            String message ="Hola, "+PrimerNombre+", Recibimos tu solicitud para recuperar tu contraseña, su contraseña es: "+Contrasena;

            // org.json's getString returns the text "null" for a JSON null, so an unmatched user
            // is detected by comparing with that literal.
            if (TipoUsuario.equals("null") || Contrasena.equals("null")) {

                dialogerror.show();

            }else{

                // The success dialog is shown right after execute() is called on MailApi.
                MailApi mailApi = new MailApi(getApplicationContext(),email,subject,message);
                mailApi.execute();

                dialog.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error cargar lista" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new ObtenerDatos is created on each call because an AsyncTask instance can run only once.
     */
    public void RecuperarContrasena(){

        new ObtenerDatos().execute();

    }

}
