/*
 * Shows one student's details and fetches that student's photo and guardian from a web API.
 * onCreate fills the name, phone and email views from Intent extras, then starts ObtenerFoto. It
 * starts OntenerListaAcudiente only when neither role extra was passed; otherwise it hides the
 * guardian row. Each task reads the whole response body on a background thread. Its onPostExecute
 * then hands the text to generarFoto or generarListaAcudiente on the UI thread, which parse the
 * JSON array into fields and views. The Enviar* handlers turn the stored phone or email into
 * WhatsApp, mail or dialer Intents.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstudiantesDescripcion extends AppCompatActivity {

    TextView txtNombreEstudiante,txtApellidosEstudiante,txtNumeroTelefono,txtCorreo;

    CircleImageView imgPerfilDescripcion;

    TextView nombreAcudiente;

    ImageView btnwhatsappAcudiente;

    /**
     * Both parsers overwrite this with their own response, so it holds whichever response was
     * parsed last.
     */
    public JSONArray obj;

    /**
     * Formatted entries from both responses are appended here in arrival order.
     */
    public ArrayList data =new ArrayList();

    public ArrayAdapter<String> arrayAdapter;

    /**
     * foto keeps the "Foto" value of the last row parsed. Idestudiante is read by both tasks when
     * they are constructed.
     */
    String foto,email,celular,Idestudiante;

    /**
     * When the response has several rows, these keep the last row's values, and EnviarWPAcudiente
     * uses celularAcudiente.
     */
    String primernombreAcudiente,segundonombreAcudiente,primerapellidoAcudiente,segundoapellidoAcudiente,celularAcudiente;

    /**
     * Whether the guardian section is fetched or hidden depends only on whether these extras are
     * null.
     */
    String RolAcudiente,rolEstudiante;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estudiantes_descripcion);

        Intent intent = getIntent();

        if (intent != null) {
            String primernombre = intent.getStringExtra("primernombre");
            String segundonombre = intent.getStringExtra("segundonombre");
            String primerapellido = intent.getStringExtra("primerapellido");
            String segundoapellido = intent.getStringExtra("segundoapellido");
            Idestudiante = intent.getStringExtra("Idestudiante");
            email = intent.getStringExtra("email");
            celular = intent.getStringExtra("celular");
            RolAcudiente = intent.getStringExtra("RolAcudiente");
            rolEstudiante = intent.getStringExtra("rol");


            // Missing extras are concatenated as the text "null", so primernombre "Ana" with no
            // segundonombre gives "Ana null".
            String nombreCompletoEstudiante = primernombre + " " + segundonombre;
            String apellidosEstudiante = primerapellido + " " + segundoapellido;

            txtNombreEstudiante = findViewById(R.id.txtNombreEstudiante);
            txtApellidosEstudiante = findViewById(R.id.txtApellidosEstudiante);
            txtNumeroTelefono = findViewById(R.id.txtNumeroTelefono);
            txtCorreo = findViewById(R.id.txtCorreo);

            imgPerfilDescripcion = findViewById(R.id.imgPerfilDescripcion);

            txtNombreEstudiante.setText(nombreCompletoEstudiante);
            txtApellidosEstudiante.setText(apellidosEstudiante);
            txtNumeroTelefono.setText(celular);
            txtCorreo.setText(email);

            // Must run after imgPerfilDescripcion is found, because onPostExecute writes to it.
            // Idestudiante must also be set first, because the task parses it when it is
            // constructed.
            new ObtenerFoto().execute();
        }

        nombreAcudiente = findViewById(R.id.nombreAcudiente);
        btnwhatsappAcudiente = findViewById(R.id.btnwhatsappAcudiente);

        // Any non-null role extra, even an empty one, hides the guardian name and WhatsApp button
        // instead of fetching them.
        if (RolAcudiente == null && rolEstudiante == null ) {

            // nombreAcudiente and the button are looked up above, before the task can reach
            // onPostExecute and use them.
            new OntenerListaAcudiente().execute();
        } else {
            nombreAcudiente.setVisibility(View.GONE);
            btnwhatsappAcudiente.setVisibility(View.GONE);
        }



   }

    /**
     * The stored celular is appended to a fixed prefix. The text parameter is left empty so
     * WhatsApp opens a blank chat.
     */
    public void EnviarWP(View view){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "whatsapp://send?phone=+57" +  celular + "&text=";
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    public void EnviarEmail(View view){

        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        startActivity(intent);
    }

    public void EnviarTelefono(View view){

        // ACTION_DIAL only pre-fills the dialer and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + celular));
        startActivity(intent);
    }

    /**
     * Only the last row's "Foto" counts. If the array has no rows, foto keeps its earlier value,
     * which is null on first load, so the default image is shown.
     */
    private void generarFoto( String respuesta ) {
        try {
            obj = new JSONArray(respuesta);

            for (int i = 0; i < obj.length(); i++) {
                JSONObject object = obj.getJSONObject(i);

                String entry = "Foto: " + object.getString("Foto");

                data.add(entry);

                foto = object.getString("Foto");

            }

            // org.json returns the text "null" for a JSON null value, so that string is treated as
            // no photo, like null or empty.
            if (foto == null || foto.isEmpty() || foto.equals("null")) {
                Drawable draw = getResources().getDrawable(R.drawable.usuario);
                imgPerfilDescripcion.setImageDrawable(draw);

            } else {
                // The field is expected to be Base64 image bytes, which BitmapFactory decodes into
                // the bitmap shown.
                byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
                Bitmap decodeByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                imgPerfilDescripcion.setImageBitmap(decodeByte);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error cargar foto" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }//FIN DE LLENAR FOTO

    /**
     * Like generarFoto, this keeps only the last row's guardian fields. It decides between a "no
     * guardian" message and the guardian's full name.
     */
    private void generarListaAcudiente( String respuesta ) {
        try {
            obj = new JSONArray(respuesta);

            for (int i = 0; i < obj.length(); i++) {

                JSONObject object = obj.getJSONObject(i);

                String entry = "PrimerNombre: " + object.getString("PrimerNombre") +
                        "\nSegundoNombre: " + object.getString("SegundoNombre") +
                        "\nPrimerApellido: " + object.getString("PrimerApellido") +
                        "\nSegundoApellido: " + object.getString("SegundoApellido") +
                        "\nTelefono: " + object.getString("Telefono");

                data.add(entry);

                primernombreAcudiente = object.getString("PrimerNombre");
                segundonombreAcudiente = object.getString("SegundoNombre");
                primerapellidoAcudiente = object.getString("PrimerApellido");
                segundoapellidoAcudiente = object.getString("SegundoApellido");
                celularAcudiente = object.getString("Telefono");

            }

            // An empty answer means no guardian too
            if (obj.length() == 0 || primernombreAcudiente.equals("null") && primerapellidoAcudiente.equals("null") && celularAcudiente.equals("null")){

                nombreAcudiente.setText("Este estudiante aún no tiene acudientes asociados");

                btnwhatsappAcudiente.setVisibility(View.GONE);
            } else {
                // The second name and second surname are printed as received, so a JSON null
                // appears as the word "null" in the name.
                nombreAcudiente.setText(primernombreAcudiente + " " +
                        segundonombreAcudiente + " " +
                        primerapellidoAcudiente + " " +
                        segundoapellidoAcudiente);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error cargar lista" + e.getMessage(), Toast.LENGTH_SHORT).show();
            // The button is hidden on parse failure so it cannot send to a celularAcudiente that
            // was never filled.
            btnwhatsappAcudiente.setVisibility(View.GONE);
        }
    }

    public void EnviarWPAcudiente(View view){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "whatsapp://send?phone=+57" +  celularAcudiente + "&text=";
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * This activity is not finished, so it stays on the back stack under EstudianteInicio.
     */
    public void AtrasCancelaDescripcion(View view){
        Intent intent = new Intent(this, EstudianteInicio.class); startActivity(intent);

    }

    /**
     * Parses Idestudiante when the task is constructed, so that extra must hold a decimal integer
     * string before execute() is called.
     */
    private class ObtenerFoto extends AsyncTask<String, String, String> {

        int IdEstudiante = Integer.parseInt(Idestudiante);
        HttpURLConnection urlConnection;
        private String resp;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            try {
                // The default method is GET. Lines are joined without separators, which is
                // harmless for a JSON body.
                URL url = new URL("https://api-tramites.example/api/Usuario/ConsultarFoto?idEstudiante="+IdEstudiante);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                // Error
            } finally {
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        /**
         * onPostExecute runs on the UI thread, which is why generarFoto may update views directly.
         */
        @Override
        protected void onPostExecute(String result) {
            generarFoto(result);

        }
    }

    /**
     * Same fetch pattern as ObtenerFoto, against the guardian lookup endpoint. The result goes to
     * generarListaAcudiente.
     */
    private class OntenerListaAcudiente extends AsyncTask<String, String, String> {

        int IdEstudiante = Integer.parseInt(Idestudiante);
        HttpURLConnection urlConnection;
        private String resp;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL("https://api-tramites.example/api/Usuario/sp_ED_ConsultarAcudienteXEstudiante?idEstudiante="+IdEstudiante);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                // Error
            } finally {
                // Runs whether or not the read succeeded, so every path closes the connection.
                urlConnection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            generarListaAcudiente(result);

        }
    }

}
