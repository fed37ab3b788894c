/*
 * Registers a mother as a guardian: it checks the form fields in a fixed order, then sends them as
 * JSON in a POST from the background task GuardarPadres. onCreateView must run first, because it
 * binds the views and builds the progress dialog used by the task. It also loads the preferences
 * that the task writes to. The server's raw reply goes into the shared field value and is not
 * returned. onPostExecute turns that reply into a toast or, on "0", opens PadresInicio and saves
 * the user's type, email and first name.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ClassMadre extends Fragment {
    /**
     * Bound once in onCreateView and read twice: by the click handler before sending, and again by
     * onPostExecute to fill the PadresInicio extras.
     */
    private EditText etprimerNombreMadre,etsegundoNombreMadre,etprimerApellidoMadre,etsegundoApellidoMadre,etCedulaMadre, etcontrasenaMadre, etconfirmarcontrasenaMadre, etCelularMadre, etCorreoMadre;
    /**
     * value carries the server reply from the worker thread to the UI thread. email holds the
     * trimmed address, which is sent, passed on and saved. tipoUsuario is the fixed type written
     * to preferences after a successful registration.
     */
    private String value, clave, primerNombre, segundoNombre, primerApellido, segundoApellido, documento, telefono, email, correo, cpcontrasenaMadre, cpconfirmarcontrasenaMadre, cpcontrasenaPadre, cpconfirmarcontrasenaPadre, tipoUsuario = "ACUDIENTE", etFechaNacimientoE, idTipoDocumento, genero;
    private ImageView btnFB, btnRegistrarPadres, btnCancelarPadres;
    private SharedPreferences preferences;
    private CheckBox cbxTratamientoDatosMadre, cbxTratamientoDatosPadre, cbxPoliticasPrivacidadMadre, cbxPoliticasPrivacidadPadre;
    private TextView tratamientoMadre,privacidadMadre;
    /**
     * Endpoint that GuardarPadres posts the JSON body to.
     */
    String urlSolicitud = "https://api.example/api/Usuario/GuardarPadres";

    /**
     * Created only in onPostExecute, when the reply is "0".
     */
    private SharedPreferences.Editor editor;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute. It is not cancelable, so the user
     * cannot close it while the request runs.
     */
    Dialog progressDialog;
    String codigoEntidad;

    public ClassMadre() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup eltab = (ViewGroup) inflater.inflate(R.layout.layout_madre, container, false);
        // Inflated only to look up tab_layout and view_pager; eltab is the view this method
        // returns.
        ViewGroup eltab1 = (ViewGroup) inflater.inflate(R.layout.activity_registrar_padres, container, false);
        etprimerNombreMadre = (EditText) eltab.findViewById(R.id.etprimerNombreMadre);
        etsegundoNombreMadre = (EditText) eltab.findViewById(R.id.etsegundoNombreMadre);
        etprimerApellidoMadre = (EditText) eltab.findViewById(R.id.etprimerApellidoMadre);
        etsegundoApellidoMadre = (EditText) eltab.findViewById(R.id.etsegundoApellidoMadre);
        etCedulaMadre = (EditText) eltab.findViewById(R.id.etCedulaMadre);
        etCelularMadre = (EditText) eltab.findViewById(R.id.etCelularMadre);
        etCorreoMadre = (EditText) eltab.findViewById(R.id.etCorreoMadre);
        etcontrasenaMadre = (EditText) eltab.findViewById(R.id.etcontrasenaMadre);
        etconfirmarcontrasenaMadre = (EditText) eltab.findViewById(R.id.etconfirmarcontrasenaMadre);
        btnFB = (ImageView) eltab.findViewById(R.id.btnFB);
        cbxTratamientoDatosMadre = (CheckBox) eltab.findViewById(R.id.cbxTratamientoDatosMadre);
        cbxPoliticasPrivacidadMadre = (CheckBox) eltab.findViewById(R.id.cbxPoliticasPrivacidadMadre);
        tratamientoMadre = (TextView) eltab.findViewById(R.id.tratamientoMadre);
        privacidadMadre = (TextView) eltab.findViewById(R.id.privacidadMadre);
        tab_layout = (TabLayout) eltab1.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) eltab1.findViewById(R.id.view_pager);
        // Built from getActivity(), so the fragment must be attached when onCreateView runs.
        progressDialog = new Dialog(getActivity());
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);

        // The adapter's page count comes from the number of tabs declared in tab_layout.
        RegistroPadresAdapter adapter = new RegistroPadresAdapter(getFragmentManager(), getActivity(),
                tab_layout.getTabCount());
        view_pager.setAdapter(adapter);
        // Eventos
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check sets an error, focuses the field and returns at the first failure, so
                // this order decides which error the user sees first. The second name and second
                // surname are never checked, so they may be empty.
                if (etprimerNombreMadre.getText().length() == 0) {
                    etprimerNombreMadre.setError("Ingrese un nombre");
                    etprimerNombreMadre.requestFocus();
                    return;
                }
                if (etprimerApellidoMadre.getText().length() == 0) {
                    etprimerApellidoMadre.setError("Ingrese primer apellido");
                    etprimerApellidoMadre.requestFocus();
                    return;
                }
                if (etCedulaMadre.getText().length() == 0) {
                    etCedulaMadre.setError("Ingrese un documento");
                    etCedulaMadre.requestFocus();
                    return;
                }
                // Empty was rejected just above, so this rejects 1 to 3 characters: "123" fails
                // and "1234" passes.
                if (etCedulaMadre.getText().length() > 0 && etCedulaMadre.getText().length() < 4) {
                    etCedulaMadre.setError("Ingrese un número de documento valido");
                    etCedulaMadre.requestFocus();
                    return;
                }
                if (etCelularMadre.getText().length() == 0) {
                    etCelularMadre.setError("Ingrese número de telefono");
                    etCelularMadre.requestFocus();
                    return;
                }
                // Empty was already rejected, so only exactly 10 characters pass: a 9- or 11-digit
                // number shows the error.
                if (etCelularMadre.getText().length() != 10 && etCelularMadre.getText().length() != 0) {
                    etCelularMadre.setError("Ingrese un número de telefono valido");
                    etCelularMadre.requestFocus();
                    return;
                }
                if (etCorreoMadre.getText().length() == 0) {
                    etCorreoMadre.setError("Ingrese correo electrónico");
                    etCorreoMadre.requestFocus();
                    return;
                }
                email = etCorreoMadre.getText().toString().trim();
                if (!validarEmail(email)) {
                    etCorreoMadre.setError("Ingrese un correo electrónico valido");
                    etCorreoMadre.requestFocus();
                    return;
                }
                if (etcontrasenaMadre.getText().length() == 0) {
                    etcontrasenaMadre.setError("Ingrese una contraseña");
                    etcontrasenaMadre.requestFocus();
                    return;
                }
                // Compared exactly and without trimming, so a confirmation with a trailing space
                // or an empty one does not match.
                cpcontrasenaMadre = etcontrasenaMadre.getText().toString();
                cpconfirmarcontrasenaMadre = etconfirmarcontrasenaMadre.getText().toString();
                if (!cpcontrasenaMadre.equals(cpconfirmarcontrasenaMadre)) {
                    etconfirmarcontrasenaMadre.setError("La contraseña no coincide");
                    etconfirmarcontrasenaMadre.requestFocus();
                    return;
                }
                // Both consent boxes must be ticked before anything is sent.
                if (!cbxTratamientoDatosMadre.isChecked()) {
                    cbxTratamientoDatosMadre.setError("Acepta la política de tratamiento de datos personales.");
                    cbxTratamientoDatosMadre.requestFocus();
                    return;
                }
                if (!cbxPoliticasPrivacidadMadre.isChecked()) {
                    cbxPoliticasPrivacidadMadre.setError("Acepta las Condiciones de Uso y las políticas de privacidad.");
                    cbxPoliticasPrivacidadMadre.requestFocus();
                    return;
                }
                // The document type is always "1"; doInBackground parses it to the int 1.
                idTipoDocumento = "1";
                documento = etCedulaMadre.getText().toString();
                primerNombre = etprimerNombreMadre.getText().toString();
                segundoNombre = etsegundoNombreMadre.getText().toString();
                primerApellido = etprimerApellidoMadre.getText().toString();
                segundoApellido = etsegundoApellidoMadre.getText().toString();
                clave = etcontrasenaMadre.getText().toString();
                telefono = etCelularMadre.getText().toString();
                try {
                    // The order of arguments must match the indexes 0 to 9 that doInBackground
                    // reads; swapping two here would put values in the wrong fields.
                    new GuardarPadres().execute(idTipoDocumento,documento, primerNombre, segundoNombre , primerApellido, segundoApellido,
                            email, telefono, clave, Utils.CODIGOENTIDAD);
                } catch (Exception ex) {

                }
            }
        });
        tratamientoMadre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TratamientoDatosMadre(view);
            }
        });
        privacidadMadre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PoliticaPrivacidadMadre(view);
            }
        });
        // Runs before the view is returned, so preferences exists before any onPostExecute writes
        // to it.
        GuardarInicioSesion();
        return eltab;
    }
    private boolean validarEmail(String email) {
        Pattern pattern = android.util.Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * Private preferences file named "Preferencias"; onPostExecute writes the session data into
     * it.
     */
    private void GuardarInicioSesion() {
        preferences = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**
     * Blocks the calling thread for nSegundo × 1000 ms; for example, 2 gives 2000 ms. Any
     * exception, including an interrupt, is printed and not rethrown.
     */
    public static void esperar(int nSegundo) {
        try {
            Thread.sleep(nSegundo * 1000);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    /**
     * Shows a toast only for ACTION_DOWNLOAD_COMPLETE; any other action it receives is ignored.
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
    /**
     * Opens the policy page through an ACTION_VIEW intent, handled by whatever app on the device
     * accepts web links.
     */
    public void TratamientoDatosMadre(View view) {
        Intent TratamientoDatos = new Intent(Intent.ACTION_VIEW);
        TratamientoDatos.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(TratamientoDatos);
    }
    /**
     * Opens the same page as TratamientoDatosMadre.
     */
    public void PoliticaPrivacidadMadre(View view) {
        Intent PoliticaPrivacidad = new Intent(Intent.ACTION_VIEW);
        PoliticaPrivacidad.setData(Uri.parse("https://municipio.example/Paginas/Politicas-de-Privacidad-y-Condiciones-de-Uso.aspx"));
        startActivity(PoliticaPrivacidad);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * doInBackground always returns null, so the result travels only through the field value.
     */
    public class GuardarPadres extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] must be numeric text; "1" becomes 1.
            int idTipoDocumento = Integer.parseInt(params[0]);
            String documento = params[1];
            String primerNombre = params[2];
            String segundoNombre = params[3];
            String primerApellido = params[4];
            String segundoApellido = params[5];
            String email = params[6];
            String telefono = params[7];
            String Clave = params[8];
            String CodigoEntidad = params[9];

            // Written with its full name because this inner task has the same simple name,
            // GuardarPadres, as the class that holds objGuardarPadres.
            com.jalbetro.alcaldiadetaraza.educacion.GuardarPadres.objGuardarPadres unGuardarPadres
                    = new com.jalbetro.alcaldiadetaraza.educacion.GuardarPadres.objGuardarPadres(idTipoDocumento, documento, primerNombre, segundoNombre, primerApellido, segundoApellido,
                    email, telefono, Clave, CodigoEntidad);

            Gson gson = new Gson();
            // Gson turns the object's fields into the JSON body.
            String json = gson.toJson(unGuardarPadres);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // Connecting, writing and reading each get up to 60 seconds before the call fails.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder = builder.connectTimeout(60, TimeUnit.SECONDS);
            builder = builder.writeTimeout(60, TimeUnit.SECONDS);
            builder = builder.readTimeout(60, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder().url(urlSolicitud).post(body).build();
            try {
                // Waits 2 seconds on the worker thread before sending.
                esperar(2);
                Response response = client.newCall(request).execute();
                //And finally I read the response
                if (response.isSuccessful()) {
                    // value is set only for a successful status. An error status or a thrown
                    // exception leaves it null, as onPreExecute set it.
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
        protected void onPostExecute(String resultado) {
            // Dismissed first, so the dialog closes whatever the outcome.
            progressDialog.dismiss();
            // value stays null when the request failed
            if (value == null) {
                Toast.makeText(getActivity(), "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.", Toast.LENGTH_LONG).show();
            }
            // On "0" the form values, the trimmed email and the password go to PadresInicio as
            // intent extras.
            if ("0".equals(value)) {
                Intent PadresInicio = new Intent(getActivity(), PadresInicio.class);
                PadresInicio.putExtra("primerNombre",etprimerNombreMadre.getText().toString());
                PadresInicio.putExtra("primerApellido",etprimerApellidoMadre.getText().toString());
                PadresInicio.putExtra("segundoNombre",etsegundoNombreMadre.getText().toString());
                PadresInicio.putExtra("segundoApellido",etsegundoApellidoMadre.getText().toString());
                PadresInicio.putExtra("Cedula",etCedulaMadre.getText().toString());
                PadresInicio.putExtra("Celular",etCelularMadre.getText().toString());
                PadresInicio.putExtra("Correo",email);
                PadresInicio.putExtra("cpcontrasena",cpcontrasenaMadre);
                startActivity(PadresInicio );
            }
            if ("1".equals(value)) {
                Toast.makeText(getActivity(), "El Correo ya se encuentra registrado, Por favor inicie sesion", Toast.LENGTH_LONG).show();
            }
            if ("2".equals(value)) {
                Toast.makeText(getActivity(), "El Documento ya se recuentra registrado, Por favor inicie sesion", Toast.LENGTH_LONG).show();
            }
            // Any reply other than null, "0", "1", "2" or "3" shows no message at all and ends at
            // the return below.
            if ("3".equals(value)) {
                Toast.makeText(getActivity(), "No Funciono", Toast.LENGTH_LONG).show();
            }
            // Only a registered user is remembered, and never with the password
            if (!"0".equals(value)) {
                return;
            }
            // Only reached on "0". It stores the user type, email and first name, clears any
            // "contrasena" key, and commits synchronously.
            editor = preferences.edit();
            editor.putString("TipoUsuario", tipoUsuario);
            editor.putString("email", email);
            editor.remove("contrasena");
            editor.putString("primerNombre", primerNombre);
            editor.commit();
        }
        @Override
        protected void onPreExecute() {
            // value is a field, so without this reset a reply from an earlier attempt would be
            // read again if this request fails.
            value = null;
            progressDialog.show();
        }
    }

}
