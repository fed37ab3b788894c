/*
 * Shows a registration form, checks its fields one at a time and, once every check passes, posts
 * the data as JSON to a server through the GuardarPadres background task. The task stores the
 * server's reply in the shared field value. onPostExecute then turns that reply into a toast, or
 * into opening PadresInicio and saving the session. onCreateView must run first, because it binds
 * the views, creates the progress dialog and loads the preferences that onPostExecute later writes
 * to.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ClassPadre extends Fragment {

    /**
     * Bound in onCreateView. RegistrarPadre validates them in the order its checks appear, and
     * onPostExecute reads several of them again to fill the intent extras.
     */
    private EditText etprimerNombrePadre, etsegundoNombrePadre, etprimerApellidoPadre, etsegundoApellidoPadre, etCedulaPadre, etCorreoPadre, etcontrasenaPadre, etconfirmarcontrasenaPadre, etCelularPadre;

    /**
     * Shown in onPreExecute and dismissed in onPostExecute. Because it cannot be cancelled, it
     * stays on screen until the request finishes.
     */
    Dialog progressDialog;

    private ImageView btnFB, btnPadreRG;

    private CheckBox cbxTratamientoDatosPadre, cbxPoliticasPrivacidadPadre;

    private TextView tratamientoPadre, privacidadPadre;

    /**
     * email holds the trimmed address that passed validarEmail. It is sent to the server and saved
     * to preferences on success. urlSolicitud is the endpoint that GuardarPadres posts to.
     */
    String email, urlSolicitud = "https://apidatamovil.example/api/Usuario/GuardarPadres";

    /**
     * Copied from the form just before the task starts. tipoUsuario is fixed and is written to
     * preferences only after a successful registration.
     */
    private String idTipoDocumento, documento, primerNombre, segundoNombre, primerApellido, segundoApellido,
            correo, telefono, clave, cpcontrasenaPadre, cpconfirmarcontrasenaPadre, tipoUsuario = "ACUDIENTE";

    /**
     * Set by GuardarInicioSesion. The editor is created only when the server replies "0".
     */
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    /**
     * Raw response body from the server. It is null whenever no successful reply arrived, because
     * onPreExecute resets it and only a successful response assigns it.
     */
    private String value;

    public ClassPadre() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup vista = (ViewGroup) inflater.inflate(R.layout.layout_padre, container, false);

        etprimerNombrePadre = (EditText) vista.findViewById(R.id.etprimerNombrePadre);
        etsegundoNombrePadre = (EditText) vista.findViewById(R.id.etsegundoNombrePadre);
        etprimerApellidoPadre = (EditText) vista.findViewById(R.id.etprimerApellidoPadre);
        etsegundoApellidoPadre = (EditText) vista.findViewById(R.id.etsegundoApellidoPadre);
        etCedulaPadre = (EditText) vista.findViewById(R.id.etCedulaPadre);
        etCelularPadre = (EditText) vista.findViewById(R.id.etCelularPadre);
        etCorreoPadre = (EditText) vista.findViewById(R.id.etCorreoPadre);
        etcontrasenaPadre = (EditText) vista.findViewById(R.id.etcontrasenaPadre);
        etconfirmarcontrasenaPadre = (EditText) vista.findViewById(R.id.etconfirmarcontrasenaPadre);
        btnPadreRG = (ImageView) vista.findViewById(R.id.btnPadreRG);
        cbxTratamientoDatosPadre = (CheckBox) vista.findViewById(R.id.cbxTratamientoDatosPadre);
        cbxPoliticasPrivacidadPadre = (CheckBox) vista.findViewById(R.id.cbxPoliticasPrivacidadPadre);
        privacidadPadre = (TextView) vista.findViewById(R.id.privacidadPadre);
        tratamientoPadre = (TextView) vista.findViewById(R.id.tratamientoPadre);

        // The dialog needs the host activity as its context, so it is built here, after the
        // fragment is attached.
        progressDialog = new Dialog(getActivity());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false); // the back button cannot cancel the dialog


        btnPadreRG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegistrarPadre(v);
            }
        });

        tratamientoPadre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TratamientoDatosPadre(v);
            }
        });

        privacidadPadre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoliticaPrivacidadPadre(v);
            }
        });

        // Must run before any GuardarPadres task can finish, since onPostExecute calls
        // preferences.edit().
        GuardarInicioSesion();

        return vista;
    }

    private boolean validarEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Metodo que obtiene las preferencias donde se guardan los datos del inicio de sesion
    public void GuardarInicioSesion() {
        // Only obtains the handle. Nothing is read or written until a registration succeeds.
        preferences = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    // Metodo donde se obtiene la informacion de los campos donde el usuario a digitado para posteriormente guardarlos
    // con su valor en los editext en utilizando variables de tipo String
    public void RegistrarPadre(View v) {

        // Each check sets an error, moves focus and returns, so only the first failing field is
        // reported. The second name and second surname are optional and never checked.
        if (etprimerNombrePadre.getText().length() == 0) {
            etprimerNombrePadre.setError("Ingrese un nombre");
            etprimerNombrePadre.requestFocus();
            return;
        }

        if (etprimerApellidoPadre.getText().length() == 0) {
            etprimerApellidoPadre.setError("Ingrese primer apellido");
            etprimerApellidoPadre.requestFocus();
            return;
        }


        if (etCedulaPadre.getText().length() == 0) {
            etCedulaPadre.setError("Ingrese un documento");
            etCedulaPadre.requestFocus();
            return;
        }

        // The previous check already rejected an empty field, so the rule here is simply at least
        // four characters: "123" fails and "1234" passes.
        if (etCedulaPadre.getText().length() > 0 && etCedulaPadre.getText().length() < 4) {
            etCedulaPadre.setError("Ingrese un número de documento valido");
            etCedulaPadre.requestFocus();
            return;
        }


        if (etCelularPadre.getText().length() == 0) {
            etCelularPadre.setError("Ingrese número de telefono");
            etCelularPadre.requestFocus();
            return;
        }

        // The length must be exactly 10. A 9-digit entry such as "300123456" is rejected here,
        // because the empty case was handled above.
        if (etCelularPadre.getText().length() != 10 && etCelularPadre.getText().length() != 0) {
            etCelularPadre.setError("Ingrese un número de telefono valido");
            etCelularPadre.requestFocus();
            return;
        }


        if (etCorreoPadre.getText().length() == 0) {
            etCorreoPadre.setError("Ingrese correo electrónico");
            etCorreoPadre.requestFocus();
            return;
        }

        // The trimmed text is what gets validated, stored in email and sent, so leading or
        // trailing spaces never reach the server.
        email = etCorreoPadre.getText().toString().trim();
        if (!validarEmail(email)) {
            etCorreoPadre.setError("Ingrese un correo electrónico valido");
            etCorreoPadre.requestFocus();
            return;
        }

        // Only emptiness is checked. The confirmation is compared with equals, with no trimming,
        // so "abc" and "abc " count as different.
        if (etcontrasenaPadre.getText().length() == 0) {
            etcontrasenaPadre.setError("Ingrese una contraseña");
            etcontrasenaPadre.requestFocus();
            return;
        }


        cpcontrasenaPadre = etcontrasenaPadre.getText().toString();
        cpconfirmarcontrasenaPadre = etconfirmarcontrasenaPadre.getText().toString();

        if (!(cpcontrasenaPadre.equals(cpconfirmarcontrasenaPadre))) {
            etconfirmarcontrasenaPadre.setError("La contraseña no coincide");
            etconfirmarcontrasenaPadre.requestFocus();
            return;
        }

        // Both boxes must be checked. Each reports its own error, in the same one-at-a-time manner
        // as the text fields.
        if (!cbxTratamientoDatosPadre.isChecked()) {
            cbxTratamientoDatosPadre.setError("Acepta la política de tratamiento de datos personales.");
            cbxTratamientoDatosPadre.requestFocus();
            return;
        }

        if (!cbxPoliticasPrivacidadPadre.isChecked()) {
            cbxPoliticasPrivacidadPadre.setError("Acepta las Condiciones de Uso y las políticas de privacidad.");
            cbxPoliticasPrivacidadPadre.requestFocus();
            return;
        }

        // The document type is always "1", and doInBackground parses it back to an int.
        idTipoDocumento = "1";
        documento = etCedulaPadre.getText().toString();
        primerNombre = etprimerNombrePadre.getText().toString();
        segundoNombre = etsegundoNombrePadre.getText().toString();
        primerApellido = etprimerApellidoPadre.getText().toString();
        segundoApellido = etsegundoApellidoPadre.getText().toString();
        clave = etcontrasenaPadre.getText().toString();
        telefono = etCelularPadre.getText().toString();

        try {
            GuardarPadres padres = new GuardarPadres();
            // The argument order must match the indexes read in doInBackground: 0 document type, 1
            // document, 2 to 5 names and surnames, 6 email, 7 phone, 8 password, 9 entity code.
            padres.execute(idTipoDocumento, documento, primerNombre, segundoNombre, primerApellido, segundoApellido, email, telefono, clave, Utils.CODIGOENTIDAD);
        } catch (Exception e) {
        }
    }

    // Metodo, si se da clic en Tratamiento de datos personales, este realiza la accion necesaria para abrir
    // una ventana en el Navegador con la url especificada
    public void TratamientoDatosPadre(View v) {
        // Both links open the same page in whatever app handles ACTION_VIEW for that address.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(intent);
    }

    // Metodo, si se da clic en Terminos y condiciones, este realiza la accion necesaria para abrir
    // una ventana en el Navegador con la url especificada
    public void PoliticaPrivacidadPadre(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(intent);
    }

    /**
     * An inner, non-static class, so it can read and write the fragment's fields (value,
     * preferences, views) directly instead of passing results through its return value.
     */
    public class GuardarPadres extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Positional parameters as supplied by RegistrarPadre. A non-numeric params[0] would
            // throw here, but RegistrarPadre always passes "1".
            int tipoDocumento = Integer.parseInt(params[0]);
            String Documento = params[1];
            String primerNombre = params[2];
            String segundoNombre = params[3];
            String primerApellido = params[4];
            String segundoApellido = params[5];
            String correo = params[6];
            String telefono = params[7];
            String Clave = params[8];
            String CodigoE = params[9];

            com.jalbetro.alcaldiadetaraza.educacion.GuardarPadres.objGuardarPadres objPadre = new com.jalbetro.alcaldiadetaraza.educacion.GuardarPadres.objGuardarPadres(tipoDocumento, Documento, primerNombre, segundoNombre, primerApellido, segundoApellido, correo, telefono, Clave, CodigoE);

            Gson gson = new Gson();
            // Gson names the JSON keys after the fields of the objGuardarPadres class, so renaming
            // those fields changes the request the server receives.
            String jsonPeticion = gson.toJson(objPadre);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // The client allows up to 60 seconds each for connecting, writing and reading before
            // the call fails into the catch below.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

            RequestBody body = RequestBody.create(JSON, jsonPeticion);
            Request request = new Request.Builder()
                    .url(urlSolicitud)
                    .post(body)
                    .build();


            try {
                // Sleeps two seconds on this background thread before sending, so the dialog stays
                // up for at least that long.
                esperar(2);
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read only on a successful status. A failed status or any
                    // exception leaves value null. The method always returns null, so
                    // onPostExecute relies on value, not result.
                    value = response.body().string();
                } else {
                    response.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // Dismissed before any branch runs, so every outcome removes the dialog.
            progressDialog.dismiss();

            // value stays null when the request failed
            if (value == null) {
                // A reply other than null or "0" to "3" shows no message at all and, since it is
                // not "0", saves nothing.
                Toast.makeText(getActivity(),
                        "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.",
                        Toast.LENGTH_LONG).show();
            }

            if ("0".equals(value)) {
                // Only "0" opens PadresInicio. The extras are re-read from the still-bound fields,
                // except the password, which comes from the value captured during validation.
                Intent intentPadres = new Intent(getActivity(), PadresInicio.class);
                intentPadres.putExtra("primerNombre", etprimerNombrePadre.getText().toString());
                intentPadres.putExtra("primerApellido", etprimerApellidoPadre.getText().toString());
                intentPadres.putExtra("segundoNombre", etsegundoNombrePadre.getText().toString());
                intentPadres.putExtra("segundoApellido", etsegundoApellidoPadre.getText().toString());
                intentPadres.putExtra("Cedula", etCedulaPadre.getText().toString());
                intentPadres.putExtra("Celular", etCelularPadre.getText().toString());
                intentPadres.putExtra("Correo", etCorreoPadre.getText().toString());
                intentPadres.putExtra("cpcontrasena", cpcontrasenaPadre);
                startActivity(intentPadres);
            }

            if ("1".equals(value)) {
                Toast.makeText(getActivity(), "El Correo ya se encuentra registrado, Por favor inicie sesion", Toast.LENGTH_LONG).show();
            }

            if ("2".equals(value)) {
                Toast.makeText(getActivity(), "El Documento ya se recuentra registrado, Por favor inicie sesion", Toast.LENGTH_LONG).show();
            }

            if ("3".equals(value)) {
                Toast.makeText(getActivity(), "No Funciono", Toast.LENGTH_LONG).show();
            }

            // Only a registered user is remembered, and never with the password
            if (!"0".equals(value)) {
                return;
            }
            // commit writes synchronously on the UI thread. It also removes any "contrasena" key
            // left from an earlier session while storing the user type, email and first name.
            editor = preferences.edit();
            editor.putString("TipoUsuario", tipoUsuario);
            editor.putString("email", email);
            editor.remove("contrasena");
            editor.putString("primerNombre", primerNombre);
            editor.commit();
        }


        @Override
        protected void onPreExecute() {
            // Clears the previous reply so that a failed request cannot reuse an earlier run's
            // result.
            value = null;
            progressDialog.show();
        }
    }

    /**
     * Blocks whichever thread calls it. The seconds are converted to milliseconds, so esperar(2)
     * sleeps 2000 ms.
     */
    public static void esperar(int segundos) {

        try {
            Thread.sleep(segundos * 1000);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Shows a toast only for DownloadManager.ACTION_DOWNLOAD_COMPLETE and ignores any other action
     * it receives.
     */
    public class DonwloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                Toast.makeText(context, "Descarga Completada", Toast.LENGTH_LONG).show();
            }
        }
    }

}
