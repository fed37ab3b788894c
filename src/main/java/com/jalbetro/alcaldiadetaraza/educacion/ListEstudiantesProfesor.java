/*
 * Shows a teacher the students of one grade at one school and opens a student's detail screen when
 * a row is tapped. onCreate reads the grade, the school id and a picture URI from the starting
 * Intent, then starts OntenerListaEstudiante. That task fetches a JSON array over HTTP on a
 * background thread and passes the text to generarListaEstudiante on the UI thread. That method
 * keeps the parsed array in obj and a formatted string per student in data, at matching indexes,
 * and MyAdapter reads both by position. A progress dialog stays up from the start of the request
 * until the list is built.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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

public class ListEstudiantesProfesor extends AppCompatActivity {

    ListView listviewEP;
    /**
     * Holds one formatted text per student, at the same index as that student's object in obj, so
     * the adapter's row count equals the number of students parsed.
     */
    public ArrayAdapter<String> arrayAdapter;
    public ArrayList data = new ArrayList();
    /**
     * Parsed server response, kept so that row rendering and row clicks can read the full student
     * object by list position, including fields such as Foto and IdEstudiante that are not in
     * data.
     */
    public JSONArray obj;

    String primernombre;
    String segundonombre;
    String primerapellido;
    String segundoapellido;
    String email;
    String celular;
    private String foto;
    String datos;
    private String Idestudiante;

    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String telefono;
    private String correo;
    private String idInstitucion;
    private String grado;
    private String documento;
    private String Primernombre;
    private String et_segundoNombreE;
    private String etprimerapellidoE;
    private String etsegundoapellidoE;
    private String etTelefono;
    private String etFechaNacimientoE;
    private String etcontrasena;
    private String etconfirmarcontrasena;
    private String etCorreoEP;
    private String image_uri;
    private ImageView imgPerfil;
    Uri myUri;
    Dialog progressDialog;
    private TextView nombreDocente;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_estudiantes_profesor);

        // Of these extras, this class reads only grado, idInstitucion and image_uri; the others
        // are stored in fields and not used here.
        primerNombre = getIntent().getStringExtra("primerNombre");
        etCorreoEP = getIntent().getStringExtra("etCorreoEP");
        etcontrasena = getIntent().getStringExtra("etcontrasena");
        etconfirmarcontrasena = getIntent().getStringExtra("etconfirmarcontrasena");
        segundoNombre = getIntent().getStringExtra("segundoNombre");
        primerApellido = getIntent().getStringExtra("primerApellido");
        segundoApellido = getIntent().getStringExtra("segundoApellido");
        telefono = getIntent().getStringExtra("telefono");
        correo = getIntent().getStringExtra("correo");
        idInstitucion = getIntent().getStringExtra("idInstitucion");
        grado = getIntent().getStringExtra("grado");
        documento = getIntent().getStringExtra("documento");
        Primernombre = getIntent().getStringExtra("Primernombre");
        et_segundoNombreE = getIntent().getStringExtra("et_segundoNombreE");
        etprimerapellidoE = getIntent().getStringExtra("etprimerapellidoE");
        etsegundoapellidoE = getIntent().getStringExtra("etsegundoapellidoE");
        etTelefono = getIntent().getStringExtra("etTelefono");
        etFechaNacimientoE = getIntent().getStringExtra("etFechaNacimientoE");
        image_uri = getIntent().getStringExtra("image_uri");



        listviewEP = findViewById(R.id.listviewEP);
        imgPerfil = findViewById(R.id.imgPerfil);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        listviewEP.setClickable(true);

        // With no image_uri extra the header picture is left as the layout defines it; otherwise
        // Glide loads the URI asynchronously into a circular crop, showing btnfoto while loading
        // and the launcher drawable if loading fails.
        if (image_uri != null){
            myUri = Uri.parse(image_uri);
            Bitmap originalBitmap=BitmapFactory.decodeFile(path);
            imgPerfil.setImageBitmap(originalBitmap);
            Glide.with(this)
                    .load(myUri)
                    .placeholder(R.drawable.btnfoto)
                    .error(R.drawable.ic_launcher_foreground)
                    .circleCrop()
                    .into(imgPerfil);
        }

        // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes it
        // after the list is built.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        new OntenerListaEstudiante().execute();

    }

    //Funcion para generar la lista del docente
    private void generarListaEstudiante(String respuesta) {
        // A failed request hands over an empty string, which JSONArray rejects; the JSONException
        // is caught, a toast shows the message and the list view is never made visible.
        try {
            obj = new JSONArray(respuesta);

            // A missing key in any element throws and ends the loop, so no adapter is set even
            // though earlier entries were already added to data.
            for (int x = 0; x< obj.length(); x++){
                //creo un Objeto Json
                JSONObject jsonObject = obj.getJSONObject(x);
                //Indicar los extraer datos y seleccionarlo
                String registros = "PrimerNombre: "+jsonObject.getString("PrimerNombre")+
                        "\nSegundoNombre: "+jsonObject.getString("SegundoNombre") +
                        "\nPrimerApellido: "+jsonObject.getString("PrimerApellido") +
                        "\nSegundoApellido: "+jsonObject.getString("SegundoApellido") +
                        "\nCorreo: "+jsonObject.getString("Correo") +
                        "\nTelefono: "+jsonObject.getString("Telefono");

                // Entries are appended without clearing data, so the list holds exactly one run's
                // entries only because this method is called once per onCreate.
                data.add(registros);
            }
            MyAdapter myAdapter = new MyAdapter(this,R.layout.lista,data);
            listviewEP.setAdapter(myAdapter);
            listviewEP.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error cargar lista" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the grade's student list, returning the raw response text, or whatever was read
     * before a failure, to onPostExecute.
     */
    private class OntenerListaEstudiante extends AsyncTask<String,String,String> {
        private String resp;
        /**
         * Parsed when the task object is created on the UI thread, so a null or non-numeric
         * idInstitucion throws NumberFormatException before execute is reached.
         */
        int idColegio = Integer.parseInt(idInstitucion);
        HttpURLConnection urlConnection;
        @Override
        protected String doInBackground(String... params) {

            StringBuilder result = new StringBuilder();
            try {

                // The grade is URL-encoded while the school id goes in as a plain int; for example
                // grade "5 A" and id 12 give grado=5+A&idEscuela=12.
                URL url = new URL("https://api.example/api/Usuario/ConsultarGrado?grado="+URLEncoder.encode(grado, "UTF-8")+"&idEscuela="+idColegio);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String linea;

                // readLine drops line breaks, so the lines are joined into one string; JSON
                // parsing does not depend on them.
                while ((linea = reader.readLine())!=null){
                    result.append(linea);
                }
            }
            catch (final Exception e){
                // El Toast solo puede mostrarse desde el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ListEstudiantesProfesor.this,"Error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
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
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread, which lets it set the adapter and visibility; the dialog is
            // dismissed only after the list has been built.
            generarListaEstudiante(s);
            progressDialog.dismiss();
        }
    }

    /**
     * Row count comes from the data list, but each row's content is read from obj at the same
     * position, which relies on both having been filled by the same loop.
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

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new row view is inflated on every call and the recycled view argument is never
            // reused.
            view = LayoutInflater.from(context).inflate(R.layout.lista_estudiantes, null);
            ViewHolder holder = new ViewHolder();
            holder.imagenPerfilEstudiante = (ImageView)view.findViewById(R.id.imagenPerfilEstudiante);
            holder.nombreEstudiante = (TextView) view.findViewById(R.id.nombreUsuario);

            // Each getView call installs a new click listener on the whole list, replacing the
            // previous one; the listener reads the clicked position i from obj rather than from
            // the row being rendered.
            listviewEP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    datos = data.get(i);
                    try {

                        JSONObject jsonObject = obj.getJSONObject(i);

                        primernombre = jsonObject.getString("PrimerNombre");
                        segundonombre = jsonObject.getString("SegundoNombre");

                        primerapellido = jsonObject.getString("PrimerApellido");
                        segundoapellido = jsonObject.getString("SegundoApellido");

                        email = jsonObject.getString("Correo");
                        celular = jsonObject.getString("Telefono");
                        // IdEstudiante is read only on click and passed to EstudiantesDescripcion
                        // together with the names and contact fields.
                        Idestudiante = jsonObject.getString("IdEstudiante");
                        startActivity(new Intent(ListEstudiantesProfesor.this, EstudiantesDescripcion.class)
                                .putExtra("primernombre",primernombre)
                                .putExtra("segundonombre",segundonombre)
                                .putExtra("primerapellido",primerapellido)
                                .putExtra("segundoapellido",segundoapellido)
                                .putExtra("email",email)
                                .putExtra("celular",celular)
                                .putExtra("Idestudiante",Idestudiante));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            view.setTag(holder);
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            try {
                // Writes into the activity-wide name fields, so the text set below comes from this
                // row only when these reads succeed.
                JSONObject jsonObject = obj.getJSONObject(position);

                primernombre = jsonObject.getString("PrimerNombre");
                segundonombre = jsonObject.getString("SegundoNombre");

                primerapellido = jsonObject.getString("PrimerApellido");
                segundoapellido = jsonObject.getString("SegundoApellido");

                foto = jsonObject.getString("Foto");

                // A malformed Base64 string throws and lands in the empty catch; bytes that are
                // not an image make decodeByteArray return null, which clears the row picture.
                byte[] decodeImagePerfil = Base64.decode(foto,Base64.DEFAULT);
                Bitmap  imagenPerfil = BitmapFactory.decodeByteArray(decodeImagePerfil,0,decodeImagePerfil.length);
                viewHolder.imagenPerfilEstudiante.setImageBitmap(imagenPerfil);
            }
            catch (Exception e){

            }

            // Joins the four name parts with single spaces, for example Ana, Maria, Ruiz, Gomez
            // giving "Ana Maria Ruiz Gomez".
            viewHolder.nombreEstudiante.setText(primernombre+" "+segundonombre+" "+primerapellido+" "+segundoapellido);
            return view;
        }
        /**
         * Only imagenPerfilEstudiante and nombreEstudiante are assigned in getView; the icon
         * fields are never set.
         */
        public class ViewHolder{

            private ImageView imagenPerfilEstudiante,correoIcon,whastappIcon,celularIcon;
            private TextView nombreEstudiante;
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts DocentesPasoDos as a new activity without calling super, so this screen is
        // not finished and remains in the back stack.
        Intent intent = new Intent(ListEstudiantesProfesor.this, DocentesPasoDos.class);
            startActivity(intent);

    }
}
