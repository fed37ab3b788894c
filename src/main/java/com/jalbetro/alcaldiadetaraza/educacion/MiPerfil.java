/*
 * Shows the signed-in user's profile: name, picture, phone and email. onCreate reads the saved
 * email from the "Preferencias" shared preferences. With no email it hides the profile views and
 * shows a not-signed-in message. Otherwise it shows the email at once and starts ObtenerDatos,
 * which queries the server by email on a background thread. ListaValidarDatos then parses the
 * first record on the UI thread and fills the picture, name and phone.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalbetro.alcaldiadetaraza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiPerfil extends AppCompatActivity {

    Button buttonActualizarMiPerfil;
    EditText editTextCorreoElectronicoMiPerfil;
    EditText editTextCelularMiPerfil;
    TextView textViewMiNombre;
    CircleImageView imageViewMiPerfil;
    private BottomNavigationView bottomNavigationViewMenu;

    String email;

    private String TipoUsuario;
    private String Contrasena;
    private String PrimerNombre;
    private String Grado;
    private String Resultado;
    private String idIntitucion;
    private String IdEstudiante;
    private String telefono;
    String segundonombreAcudiente;
    String primernombreAcudiente;
    String primerapellidoAcudiente;
    String segundoapellidoAcudiente;
    String celularAcudiente;
    String IdestudianteS;
    public JSONArray datos;
    private SharedPreferences preferences;
    public ArrayList data = new ArrayList();
    public JSONArray obj;

    String foto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil);

        imageViewMiPerfil = findViewById(R.id.imageViewMiPerfil);
        editTextCorreoElectronicoMiPerfil = findViewById(R.id.editTextCorreoElectronicoMiPerfil);
        editTextCelularMiPerfil = findViewById(R.id.editTextCelularMiPerfil);
        buttonActualizarMiPerfil = findViewById(R.id.buttonActualizarMiPerfil);
        textViewMiNombre = findViewById(R.id.textViewMiNombre);

        // The "email" key, if present, holds the signed-in user's address; a null result is
        // treated as not signed in.
        preferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
        email = preferences.getString("email",null);

        if(email!=null){

            // The request runs asynchronously, so the email field is filled right away while the
            // name, phone and picture appear only after the response arrives.
            new ObtenerDatos().execute();
            editTextCorreoElectronicoMiPerfil.setText(""+email);

        }else{

            // Without a stored email the inputs, update button and picture are hidden, leaving
            // only the message in the name view.
            editTextCorreoElectronicoMiPerfil.setVisibility(View.GONE);
            editTextCelularMiPerfil.setVisibility(View.GONE);
            textViewMiNombre.setText("No has iniciado sesion");
            buttonActualizarMiPerfil.setVisibility(View.GONE);
            imageViewMiPerfil.setVisibility(View.GONE);

        }



    }

    //Metodo para cargar los datos del perfil
    private void ListaValidarDatos(String respuesta) {
        try {
            // Only the first element of the response array is used; an empty array or empty
            // response text throws JSONException, which shows a toast and leaves the views
            // unchanged.
            datos = new JSONArray(respuesta);
            JSONObject data = datos.getJSONObject(0);

            // All these fields are stored, but only PrimerNombre, Telefono and Foto are shown on
            // this screen.
            TipoUsuario =data.getString("TipoUsuario");
            Contrasena = data.getString("Contrasena");
            PrimerNombre = data.getString("PrimerNombre");
            Grado = data.getString("Grado");
            Resultado = data.getString("Resultado");
            idIntitucion = data.getString("idEscuela");
            IdEstudiante = data.getString("IdEstudiante");
            foto = data.getString("Foto");
            telefono = data.getString("Telefono");

            // Foto is Base64 image data; bytes that do not decode as an image give a null bitmap,
            // which clears the picture.
            byte[] decodeImagePerfil = Base64.decode(foto,Base64.DEFAULT);
            Bitmap  imagenPerfil = BitmapFactory.decodeByteArray(decodeImagePerfil,0,decodeImagePerfil.length);
            imageViewMiPerfil.setImageBitmap(imagenPerfil);
            textViewMiNombre.setText(PrimerNombre);
            editTextCelularMiPerfil.setText(telefono);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,"Error cargar lista"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    //Metodo para obtener los datos del cliente
    private class ObtenerDatos extends AsyncTask<String,String,String> {
        private String resp;
        HttpURLConnection urlConnection;
        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder();
            try {

                URL url = new URL("https://api.example/api/Usuario/ConsultarUsuario?usuario="+URLEncoder.encode(email, "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String linea;

                while ((linea = reader.readLine())!=null){
                    result.append(linea);
                }
            }
            catch (final Exception e){
                // El Toast solo puede mostrarse desde el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MiPerfil.this,"Error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            finally {
                urlConnection.disconnect();
            }

            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread, which is required because ListaValidarDatos updates views
            // directly.
            ListaValidarDatos(s);
        }
    }


}
