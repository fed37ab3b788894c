/*
 * Second step of the property-tax payment. Identity values arrive as extras from the first step
 * and stay in plain fields, while contact details, bill number and amount are edited here.
 * PagarPredial validates those four fields and starts EnviarPago, which posts all eleven values as
 * JSON and shows the reference text the server returns. AtrasPredial hands the values back to
 * PredialPasoUno under the same extra keys, so moving between steps keeps what was typed. The back
 * button does the same thing.
 */
package com.jalbetro.alcaldiadetaraza.pagos;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Paso dos del pago del impuesto predial: datos de contacto, factura y valor. Atrás devuelve a
 * PredialPasoUno todos los valores de los dos pasos; Pagar envia el pago y muestra la referencia.
 */
public class PredialPasoDos extends AppCompatActivity {

    private EditText etCorreoElectronicoPredial, etTelefonoPredial, etNumeroFacturaPredial, etValorPagarPredial;
    private TextView tvReferenciaPredial;
    /**
     * Identity values received from step one. They are only passed along, unchanged, into the
     * payment and back to step one.
     */
    private String spnTipoDocPredial, etIdentificacionPredial, etPrimerNombrePredial, etSegundoNombrePredial,
            etPrimerApellidoPredial, etSegundoApellidoPredial;
    String urlSolicitud = "https://apidatamovil.example/api/Pagos/Predial";
    /**
     * Body of the last successful response. It is reset to null before each request so a failed
     * attempt never shows an old reference.
     */
    String value;
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predial_paso_dos);

        Intent i = getIntent();
        spnTipoDocPredial = i.getStringExtra("spnTipoDocPredial");
        etIdentificacionPredial = i.getStringExtra("etIdentificacionPredial");
        etPrimerNombrePredial = i.getStringExtra("etPrimerNombrePredial");
        etSegundoNombrePredial = i.getStringExtra("etSegundoNombrePredial");
        etPrimerApellidoPredial = i.getStringExtra("etPrimerApellidoPredial");
        etSegundoApellidoPredial = i.getStringExtra("etSegundoApellidoPredial");

        etCorreoElectronicoPredial = (EditText) findViewById(R.id.etCorreoElectronicoPredial);
        etTelefonoPredial = (EditText) findViewById(R.id.etTelefonoPredial);
        etNumeroFacturaPredial = (EditText) findViewById(R.id.etNumeroFacturaPredial);
        etValorPagarPredial = (EditText) findViewById(R.id.etValorPagarPredial);
        tvReferenciaPredial = (TextView) findViewById(R.id.tvReferenciaPredial);

        // Pre-filled from extras so that returning from step one restores the contact and payment
        // fields. A missing extra gives null, which leaves the field empty.
        etCorreoElectronicoPredial.setText(i.getStringExtra("etCorreoElectronicoPredial"));
        etTelefonoPredial.setText(i.getStringExtra("etTelefonoPredial"));
        etNumeroFacturaPredial.setText(i.getStringExtra("etNumeroFacturaPredial"));
        etValorPagarPredial.setText(i.getStringExtra("etValorPagarPredial"));

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
    }

    public void PagarPredial(View v) {

        // Checks run in screen order and stop at the first failure; that field gets the error
        // message and the focus.
        if (etCorreoElectronicoPredial.getText().length() == 0) {
            etCorreoElectronicoPredial.setError("Ingrese correo electrónico");
            etCorreoElectronicoPredial.requestFocus();
            return;
        }
        // The match uses the trimmed text, which is also the value sent to the server.
        if (!Patterns.EMAIL_ADDRESS.matcher(etCorreoElectronicoPredial.getText().toString().trim()).matches()) {
            etCorreoElectronicoPredial.setError("Ingrese un correo electrónico valido");
            etCorreoElectronicoPredial.requestFocus();
            return;
        }
        // The phone number must be exactly 10 characters long, for example "3001234567".
        if (etTelefonoPredial.getText().length() != 10) {
            etTelefonoPredial.setError("Ingrese un número de telefono valido");
            etTelefonoPredial.requestFocus();
            return;
        }
        if (etNumeroFacturaPredial.getText().length() == 0) {
            etNumeroFacturaPredial.setError("Ingrese número de factura");
            etNumeroFacturaPredial.requestFocus();
            return;
        }
        if (etValorPagarPredial.getText().length() == 0) {
            etValorPagarPredial.setError("Ingrese valor a pagar");
            etValorPagarPredial.requestFocus();
            return;
        }

        // Arguments are in the order doInBackground reads them: datos[0] email, datos[1] phone,
        // datos[2] bill number, datos[3] amount.
        new EnviarPago().execute(etCorreoElectronicoPredial.getText().toString().trim(), etTelefonoPredial.getText().toString(),
                etNumeroFacturaPredial.getText().toString(), etValorPagarPredial.getText().toString());
    }

    /**
     * Vuelve a PredialPasoUno con los valores de los dos pasos, bajo las claves que ese paso lee.
     */
    public void AtrasPredial(View v) {
        Intent intent = new Intent(this, PredialPasoUno.class);
        intent.putExtra("etIdentificacionPredial", etIdentificacionPredial);
        intent.putExtra("etPrimerNombrePredial", etPrimerNombrePredial);
        intent.putExtra("etSegundoNombrePredial", etSegundoNombrePredial);
        intent.putExtra("etPrimerApellidoPredial", etPrimerApellidoPredial);
        intent.putExtra("etSegundoApellidoPredial", etSegundoApellidoPredial);
        intent.putExtra("etCorreoElectronicoPredial", etCorreoElectronicoPredial.getText().toString());
        intent.putExtra("etTelefonoPredial", etTelefonoPredial.getText().toString());
        intent.putExtra("etNumeroFacturaPredial", etNumeroFacturaPredial.getText().toString());
        intent.putExtra("etValorPagarPredial", etValorPagarPredial.getText().toString());
        startActivity(intent);
        // finish removes this step, so step one is a new instance built from these extras, and
        // pressing back from there does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the Atras button. null is passed because the view argument is not
        // used.
        AtrasPredial(null);
    }

    /**
     * Gson serializes this payload using the field names as JSON keys, so renaming a field changes
     * the request the server receives.
     */
    public static class objPagoPredial {
        String TipoDocumento;
        String Identificacion;
        String PrimerNombre;
        String SegundoNombre;
        String PrimerApellido;
        String SegundoApellido;
        String Correo;
        String Telefono;
        String NumeroFactura;
        String ValorPagar;
        String CodigoEntidad;

        public objPagoPredial(String TipoDocumento, String Identificacion, String PrimerNombre, String SegundoNombre,
                              String PrimerApellido, String SegundoApellido, String Correo, String Telefono,
                              String NumeroFactura, String ValorPagar, String CodigoEntidad) {
            this.TipoDocumento = TipoDocumento;
            this.Identificacion = Identificacion;
            this.PrimerNombre = PrimerNombre;
            this.SegundoNombre = SegundoNombre;
            this.PrimerApellido = PrimerApellido;
            this.SegundoApellido = SegundoApellido;
            this.Correo = Correo;
            this.Telefono = Telefono;
            this.NumeroFactura = NumeroFactura;
            this.ValorPagar = ValorPagar;
            this.CodigoEntidad = CodigoEntidad;
        }
    }

    public class EnviarPago extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Cleared first so onPostExecute only shows a reference from this request.
            value = null;
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... datos) {
            // Identity values come from the activity, the other four from the execute arguments,
            // and CodigoEntidad from Utils.
            objPagoPredial pago = new objPagoPredial(spnTipoDocPredial, etIdentificacionPredial, etPrimerNombrePredial,
                    etSegundoNombrePredial, etPrimerApellidoPredial, etSegundoApellidoPredial, datos[0], datos[1], datos[2],
                    datos[3], Utils.CODIGOENTIDAD);

            String json = new Gson().toJson(pago);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // 60-second timeouts for connect, write and read give a slow payment response time to
            // arrive before the call fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(urlSolicitud)
                    .post(RequestBody.create(JSON, json))
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Only a 2xx response sets value. Other responses and exceptions leave it null,
                // which onPostExecute shows as an error.
                if (response.isSuccessful()) {
                    value = response.body().string();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is passed through the value field, so this returned null is never read.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (value == null) {
                Toast.makeText(PredialPasoDos.this, "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.", Toast.LENGTH_LONG).show();
            } else {
                tvReferenciaPredial.setText("Referencia de pago: " + value);
            }
        }
    }
}
