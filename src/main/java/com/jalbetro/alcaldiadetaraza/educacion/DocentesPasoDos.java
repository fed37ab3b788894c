/*
 * Teacher home screen. onCreate finds the teacher's email, then sends two GET requests: one fills
 * the institution spinner, the other fills the list of schools and grades already linked to the
 * teacher. AgregarEscuela sends a save request with the chosen school and grade; on success it
 * appends the row locally instead of reloading. All three requests share Consultar, whose action
 * code decides which handler reads the response in onPostExecute. The spinner arrays colegio and
 * idColegio are filled by the first request and read by AgregarEscuela.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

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

/**
 * Inicio del profesor: sus escuelas y grados. Agregar guarda una escuela y un grado; tocar una fila
 * abre los estudiantes de ese grado en esa escuela.
 */
public class DocentesPasoDos extends AppCompatActivity {

    /**
     * These action codes tell Consultar.onPostExecute how to read a response: the two lists arrive
     * as JSON arrays, and the save result is a bare code.
     */
    private static final int LISTA_COLEGIOS = 1, LISTA_ESCUELAS = 2, GUARDAR_ESCUELA = 3;
    private static final String URL_API = "https://apidatamovil.example/api/Usuario/";

    private Spinner spnIntitucionDPD, spnGradoDPD;
    private ListView listviewDPD;
    private SharedPreferences preferences;
    /**
     * Rows shown by adapterEscuelaXGrado. Both the initial load and successful saves append here,
     * and row clicks read this list by position.
     */
    private ArrayList<Shape> escuelas = new ArrayList<>();
    private AdapterEscuelaXGrado adapterEscuelaXGrado;
    /**
     * Parallel arrays indexed by spinner position: colegio[i] is the name shown to the user, and
     * idColegio[i] is the id sent to the API for the same entry.
     */
    String[] colegio;
    String[] idColegio;
    /**
     * grado, nombreEscuela and idEscuela hold the pending save, so resultadoGuardar can add the
     * same row when the API accepts it.
     */
    String correo, grado, nombreEscuela, idEscuela;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docentes_paso_dos);

        // El correo llega de IniciarSesion ("Correo"), de Docentes ("correo") o de la sesion guardada
        preferences = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        correo = getIntent().getStringExtra("Correo");
        if (correo == null) {
            correo = getIntent().getStringExtra("correo");
        }
        if (correo == null) {
            correo = preferences.getString("email", null);
        }

        spnIntitucionDPD = findViewById(R.id.spnIntitucionDPD);
        spnGradoDPD = findViewById(R.id.spnGradoDPD);
        listviewDPD = findViewById(R.id.listviewDPD);

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        // Position 0 of the grado array is treated as "no choice", and AgregarEscuela rejects it.
        ArrayAdapter<CharSequence> adaptador = ArrayAdapter.createFromResource(this, R.array.grado, R.layout.support_simple_spinner_dropdown_item);
        spnGradoDPD.setAdapter(adaptador);

        adapterEscuelaXGrado = new AdapterEscuelaXGrado(this, R.layout.lista_institucion, escuelas);
        listviewDPD.setAdapter(adapterEscuelaXGrado);
        listviewDPD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's grade and institution id go to ListEstudiantesProfesor. The id
                // travels as a String, although Shape stores it as an int.
                Shape shape = escuelas.get(position);
                Intent intent = new Intent(DocentesPasoDos.this, ListEstudiantesProfesor.class);
                intent.putExtra("grado", shape.getGrado());
                intent.putExtra("idInstitucion", String.valueOf(shape.getIdInstitucion()));
                startActivity(intent);
            }
        });

        // Each request fills its own views, so neither result depends on the other.
        new Consultar(LISTA_COLEGIOS).execute(URL_API + "ListaColegios/" + Utils.IDMUNICIPIO);
        // The email is URL-encoded so characters such as '+' reach the server unchanged.
        new Consultar(LISTA_ESCUELAS).execute(URL_API + "ConsultarEscuelaXProfesor?correo=" + Uri.encode(correo));
    }

    public void AgregarEscuela(View view) {
        // The placeholder at index 0 is rejected before the school arrays are read.
        if (spnGradoDPD.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Por favor elija un grado válido", Toast.LENGTH_LONG).show();
            return;
        }
        grado = spnGradoDPD.getSelectedItem().toString();
        // The same spinner position indexes both parallel arrays; for example, position 2 sends
        // idColegio[2] and remembers colegio[2].
        idEscuela = idColegio[spnIntitucionDPD.getSelectedItemPosition()];
        nombreEscuela = colegio[spnIntitucionDPD.getSelectedItemPosition()];
        new Consultar(GUARDAR_ESCUELA).execute(URL_API + "GuardarProfesorXEscuela?correo=" + Uri.encode(correo)
                + "&idEscuela=" + idEscuela + "&grado=" + grado);
    }

    private void generarListaColegios(JSONArray colegioAr) throws JSONException {
        // The arrays are replaced rather than appended to, so there is exactly one entry per
        // element of the response. An empty array gives an empty spinner.
        colegio = new String[colegioAr.length()];
        idColegio = new String[colegioAr.length()];
        for (int i = 0; i < colegioAr.length(); i++) {
            colegio[i] = colegioAr.getJSONObject(i).getString("Nombre");
            idColegio[i] = colegioAr.getJSONObject(i).getString("Id");
        }
        spnIntitucionDPD.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, colegio));
    }

    private void generarListaEscuelas(JSONArray lista) throws JSONException {
        for (int i = 0; i < lista.length(); i++) {
            JSONObject rec = lista.getJSONObject(i);
            // Each object needs Grado, Nombre and an integer idEscuela. A missing key throws
            // JSONException, which onPostExecute catches; rows parsed before the failure stay in
            // the list.
            escuelas.add(new Shape(rec.getString("Grado"), rec.getString("Nombre"), rec.getInt("idEscuela")));
        }
        adapterEscuelaXGrado.notifyDataSetChanged();
    }

    private void resultadoGuardar(String respuesta) {
        // The save endpoint answers with a bare code: "0" means saved, "1" means already linked.
        // Anything else, including an empty body after a failed request, is shown as an error.
        if ("0".equals(respuesta)) {
            // The row is built from the remembered fields instead of reloading the list, so
            // idEscuela must parse as an int here.
            escuelas.add(new Shape(grado, nombreEscuela, Integer.parseInt(idEscuela)));
            adapterEscuelaXGrado.notifyDataSetChanged();
        } else if ("1".equals(respuesta)) {
            Toast.makeText(this, "Ya tienes registrado este grado en esta escuela", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.", Toast.LENGTH_LONG).show();
        }
    }

    public void CerrarSesion(View view) {
        // Clearing the preferences removes the stored "email", so a later launch without an extra
        // has no saved address to fall back on.
        preferences.edit().clear().apply();
        Intent i = new Intent(this, IniciarSesion.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity instead of finishing this activity, so this screen stays on the
        // stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private class Consultar extends AsyncTask<String, String, String> {
        private int accion;
        /**
         * Kept in a field so the finally block can disconnect whatever connection was opened, even
         * after a failed read.
         */
        HttpURLConnection urlConnection;

        Consultar(int accion) {
            this.accion = accion;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Lines are joined without separators, which does not affect JSON. On any failure, the
            // partial or empty text is still returned after the error toast.
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (final Exception e) {
                // El Toast debe mostrarse en el hilo principal
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DocentesPasoDos.this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed first, so it closes whether or not the response parses.
            progressDialog.dismiss();
            try {
                // An empty result from a failed request makes new JSONArray throw, and the catch
                // below handles it. For GUARDAR_ESCUELA, the empty result reaches resultadoGuardar
                // and is shown as the generic error.
                if (accion == LISTA_COLEGIOS) {
                    generarListaColegios(new JSONArray(result));
                } else if (accion == LISTA_ESCUELAS) {
                    generarListaEscuelas(new JSONArray(result));
                } else {
                    resultadoGuardar(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(DocentesPasoDos.this, "Error cargar lista" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
