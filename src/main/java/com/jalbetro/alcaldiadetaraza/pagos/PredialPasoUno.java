/*
 * First step of the predial payment flow: the user picks a document type and enters a document
 * number and names. These are checked and then sent, with every other value, to PredialPasoDos.
 * The fields are prefilled from Intent extras of the same names when present. Email, phone,
 * invoice number and amount have no field here; they are read from the starting Intent and passed
 * on unchanged. The next-step button is enabled only when a mobile or Wi-Fi connection is up, and
 * both cancel and back open MainActivity.
 */
package com.jalbetro.alcaldiadetaraza.pagos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

import java.util.Calendar;

public class PredialPasoUno extends AppCompatActivity {
    private ScrollView svPredialPasoUno;
    private EditText etPrimerNombrePredial, etSegundoNombrePredial, etPrimerApellidoPredial, etSegundoApellidoPredial;
    private EditText etIdentificacionPredial;
    private Spinner spnTipoDocPredial;
    /**
     * These are values read from the starting Intent, not views; SiguientePredial forwards them as
     * they are.
     */
    private String etCorreoElectronicoPredial, etTelefonoPredial, etNumeroFacturaPredial, etValorPagarPredial;
    private Button btnSiguientePredial, btnCancelarPredial1;
    TextView tvCopyright;


    Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predial_paso_uno);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // getStringExtra gives null for a missing extra, and such nulls are forwarded as null by
        // SiguientePredial.
        etCorreoElectronicoPredial = getIntent().getStringExtra("etCorreoElectronicoPredial");
        etTelefonoPredial = getIntent().getStringExtra("etTelefonoPredial");
        etNumeroFacturaPredial = getIntent().getStringExtra("etNumeroFacturaPredial");
        etValorPagarPredial = getIntent().getStringExtra("etValorPagarPredial");

        //IDS PASO UNO
        spnTipoDocPredial = (Spinner) findViewById(R.id.spnTipoDocumentoPredial);
        etIdentificacionPredial = (EditText) findViewById(R.id.etIdentificacionPredial);
        etPrimerNombrePredial = (EditText) findViewById(R.id.etPrimerNombrePredial);
        // setFilters replaces any filters from the layout, such as a maximum length, with AllCaps
        // alone. Because the filter is set before setText below, the prefilled names are
        // upper-cased too.
        etPrimerNombrePredial.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
        etPrimerApellidoPredial = (EditText) findViewById(R.id.etPrimerApellidoPredial);
        etPrimerApellidoPredial.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
        etSegundoNombrePredial = (EditText) findViewById(R.id.etSegundoNombrePredial);
        etSegundoNombrePredial.setFilters(new InputFilter[] {new InputFilter.AllCaps() });
        etSegundoApellidoPredial = (EditText) findViewById(R.id.etSegundoApellidoPredial);
        etSegundoApellidoPredial.setFilters(new InputFilter[] {new InputFilter.AllCaps() });

        btnSiguientePredial = (Button) findViewById(R.id.btnSiguientePredial);
        btnCancelarPredial1 = (Button) findViewById(R.id.btnCancelarPredial1);
        svPredialPasoUno = (ScrollView) findViewById(R.id.svPredialPasoUno);

        // Obtenemos el año actual
        cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // A missing extra gives null, which setText shows as an empty field; the identification
        // field has no caps filter.
        etIdentificacionPredial.setText(getIntent().getStringExtra("etIdentificacionPredial"));
        etPrimerNombrePredial.setText(getIntent().getStringExtra("etPrimerNombrePredial"));
        etSegundoNombrePredial.setText(getIntent().getStringExtra("etSegundoNombrePredial"));
        etPrimerApellidoPredial.setText(getIntent().getStringExtra("etPrimerApellidoPredial"));
        etSegundoApellidoPredial.setText(getIntent().getStringExtra("etSegundoApellidoPredial"));
        svPredialPasoUno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the ScrollView still scroll while each touch closes the
                // keyboard.
                InputMethodManager teclado=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                teclado.hideSoftInputFromWindow(view.getWindowToken(),0);
                return false;
            }
        });

        // A Spinner with items selects the first one by default, so getSelectedItem() in
        // SiguientePredial is not null as long as the tipodocumento array has entries.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipodocumento, R.layout.support_simple_spinner_dropdown_item);
        spnTipoDocPredial.setAdapter(adapter);

        // No active network disables the next button; an active network that is neither a
        // connected mobile nor a Wi-Fi one leaves the button as the layout set it, with no toast.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Devices without a given radio return null for that network type
            boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();

            if (isMobileConnected || isWifiConnected) {

                Toast.makeText(this, "Paso 1", Toast.LENGTH_LONG).show();

                btnSiguientePredial.setEnabled(true);
            }
        } else {
            Toast.makeText(this, "No se detecta conexión a internet, presione el botón cancelar, revise su conexión e intente nuevamente", Toast.LENGTH_LONG).show();

            btnSiguientePredial.setEnabled(false);
        }
    }
    /**
     * Checks run in order and stop at the first failure, which gets the error and the focus. For
     * example, an identification of "123" has 3 characters and fails the minimum of 4, so the
     * names are not checked yet; "1234" passes, as only the length is tested. Second name and
     * second surname are optional.
     */
    public void SiguientePredial(View v){

        if (etIdentificacionPredial.getText().length() == 0){
            // Muestra un mensaje de error si el campo está vacío
            etIdentificacionPredial.setError("Ingrese número de documento");
            etIdentificacionPredial.requestFocus(); // Establece el enfoque en el campo
            return;
        }

        // Always true here, since an empty field has already returned above.
        if (etIdentificacionPredial.getText().length() > 0 ){
            if (etIdentificacionPredial.getText().length() < 4) {
                // Muestra un mensaje de error si el documento tiene menos de 4 caracteres
                etIdentificacionPredial.setError("Ingrese un número de documento valido");
                etIdentificacionPredial.requestFocus();
                return;
            }
        }

        if (etPrimerNombrePredial.getText().length() == 0){
            // Muestra un mensaje de error si el campo está vacío
            etPrimerNombrePredial.setError("Ingrese primer nombre");
            etPrimerNombrePredial.requestFocus(); // Establece el enfoque en el campo
            return;
        }

        if (etPrimerApellidoPredial.getText().length() == 0){
            // Muestra un mensaje de error si el campo está vacío
            etPrimerApellidoPredial.setError("Ingrese primer apellido");
            etPrimerApellidoPredial.requestFocus(); // Establece el enfoque en el campo
            return;
        }

        // The extra keys are the same strings this screen reads from its own Intent in onCreate.
        Intent intent = new Intent(this, PredialPasoDos.class);
        intent.putExtra("spnTipoDocPredial", spnTipoDocPredial.getSelectedItem().toString());
        intent.putExtra("etIdentificacionPredial", etIdentificacionPredial.getText().toString());
        intent.putExtra("etPrimerNombrePredial", etPrimerNombrePredial.getText().toString());
        intent.putExtra("etSegundoNombrePredial", etSegundoNombrePredial.getText().toString());
        intent.putExtra("etPrimerApellidoPredial", etPrimerApellidoPredial.getText().toString());
        intent.putExtra("etSegundoApellidoPredial", etSegundoApellidoPredial.getText().toString());
        intent.putExtra("etCorreoElectronicoPredial", etCorreoElectronicoPredial);
        intent.putExtra("etTelefonoPredial", etTelefonoPredial);
        intent.putExtra("etNumeroFacturaPredial", etNumeroFacturaPredial);
        intent.putExtra("etValorPagarPredial", etValorPagarPredial);
        // This screen is not finished, so it stays on the back stack beneath PredialPasoDos.
        startActivity(intent);

    }

    /**
     * Opens MainActivity on top without finishing, so this step stays in the back stack.
     */
    public void Cancelar (View v){
        Intent i = new Intent(PredialPasoUno.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * super is not called, so the back key opens MainActivity instead of closing this step.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(PredialPasoUno.this, MainActivity.class);
        startActivity(i);
    }

}
