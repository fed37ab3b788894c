/*
 * First step of student registration: collects document, names, phone and birth date, and
 * validates them in a fixed order. It then forwards them to EstudiantesPasoDos along with values
 * from later steps. Fields are prefilled from extras with the same keys this step writes, so
 * values sent back from step two reappear when this screen is reopened. Connectivity is checked on
 * start to enable or disable the next button, and storage permission is requested. Cancel and Back
 * both return to Educacion and finish this screen.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalbetro.alcaldiadetaraza.R;

import java.util.Calendar;

public class EstudiantesPasoUno extends AppCompatActivity {

    private ImageView btnCancelarE,btnsiguiente;
    private Button btnCalExpE;
    private EditText et_documento,et_primerNombreE,et_segundoNombreE,etprimerapellidoE,etsegundoapellidoE,etTelefono,etFechaNacimientoE;
    private ScrollView svEstudiantesPasoUno;
    String numeroDocumento, primerNombre, segundoNombre, primerApellido , segundoApellido
            , telefono, fechaNacimiento;
    /**
     * Values passed back in when this step is reopened. Their extra keys must match those
     * EstudiantesPasoDos writes, such as "Primernombre" and "documento".
     */
    String getNumeroDocumentoPaso2, getPrimerNombrePaso2, getSegundoNombrePaso2, getPrimerApellidoPaso2 , getSegundoApellidoPaso2
            , getTelefonoPaso2, getFechaNacimientoPaso2;
    /**
     * Values from later steps are not edited here but are carried through, so they survive a trip
     * back to this step.
     */
    String getCorreoPaso2, getImage_uriPaso2, getContrasena, getConfirmarContrasena;
    String getCapturarIdInstitucion2,getIdGradoSeleccionado2;

    TextView tvCopyright;
    Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estudiantes_paso_uno);

        // ADJUST_PAN pans the window rather than resizing the layout, which keeps the focused
        // field visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The returned boolean is ignored. The permission dialog is requested with request code 1
        // and only shows on API 23 and later.
        isStoragePermissionGranted();

        et_documento = findViewById(R.id.et_documento);
        et_primerNombreE = findViewById(R.id.et_primerNombreE);
        et_segundoNombreE = findViewById(R.id.et_segundoNombreE);
        etprimerapellidoE = findViewById(R.id.etprimerapellidoE);
        etsegundoapellidoE = findViewById(R.id.etsegundoapellidoE);
        etTelefono = findViewById(R.id.etTelefono);
        etFechaNacimientoE = findViewById(R.id.etFechaNacimientoE);

        btnCalExpE = findViewById(R.id.btnCalNacimientoE);
        btnCancelarE = findViewById(R.id.btnCancelarE);
        btnsiguiente = findViewById(R.id.btnsiguiente);

        svEstudiantesPasoUno = findViewById(R.id.svEstudiantesPasoUno);

        getNumeroDocumentoPaso2 = getIntent().getStringExtra("documento");
        getPrimerNombrePaso2 = getIntent().getStringExtra("Primernombre");
        getSegundoNombrePaso2 = getIntent().getStringExtra("et_segundoNombreE");
        getPrimerApellidoPaso2 = getIntent().getStringExtra("etprimerapellidoE");
        getSegundoApellidoPaso2 = getIntent().getStringExtra("etsegundoapellidoE");
        getTelefonoPaso2 = getIntent().getStringExtra("etTelefono");
        getFechaNacimientoPaso2 = getIntent().getStringExtra("etFechaNacimientoE");

        getCorreoPaso2 = getIntent().getStringExtra("correo");
        getImage_uriPaso2 = getIntent().getStringExtra("image_uri");
        getContrasena = getIntent().getStringExtra("Contrasena");
        getConfirmarContrasena = getIntent().getStringExtra("ConfirmarContrasena");

        // On a first launch these extras are null, and setText(null) leaves the fields empty.
        et_documento.setText(getNumeroDocumentoPaso2);
        et_primerNombreE.setText(getPrimerNombrePaso2);
        et_segundoNombreE.setText(getSegundoNombrePaso2);
        etprimerapellidoE.setText(getPrimerApellidoPaso2);
        etsegundoapellidoE.setText(getSegundoApellidoPaso2);
        etTelefono.setText(getTelefonoPaso2);
        etFechaNacimientoE.setText(getFechaNacimientoPaso2);

        cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // Disabled so the date can only come from the picker, which keeps its format consistent.
        etFechaNacimientoE.setEnabled(false);

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );

        // A null active network means nothing is connected, so the next button is disabled. If a
        // network exists but is neither Wi-Fi nor mobile, the button keeps its layout state.
        if (cm.getActiveNetworkInfo() != null) {

            NetworkInfo nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Devices without a Wi-Fi or mobile radio return null for that network type
            boolean isWifiConn = nInfo != null && nInfo.isConnected();
            boolean isMobileConn = mInfo != null && mInfo.isConnected();

            if (isWifiConn || isMobileConn) {
                btnsiguiente.setEnabled(true);
            }

        } else {
            Toast.makeText(this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            btnsiguiente.setEnabled(false);
        }

        // Hides the keyboard on any touch of the scroll view. Returning false lets the ScrollView
        // still handle the touch and scroll.
        svEstudiantesPasoUno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * Checks run top to bottom. The first empty or invalid field gets the error and focus, and the
     * method returns without navigating.
     */
    public void EstudiantesPasoDos(View view) {

        if (et_primerNombreE.getText().length() == 0) {
            et_primerNombreE.setError("Ingrese un nombre");
            et_primerNombreE.requestFocus();
            return;
        }

        if (etprimerapellidoE.getText().length() == 0) {
            etprimerapellidoE.setError("Ingrese primer apellido");
            etprimerapellidoE.requestFocus();
            return;
        }
        if (et_documento.getText().length() == 0) {
            et_documento.setError("Ingrese un documento");
            et_documento.requestFocus();
            return;
        }

        // A document of 1 to 3 characters is rejected: "123" fails, "1234" passes. The empty case
        // was already handled above.
        if (et_documento.getText().length() > 0 && et_documento.getText().length() < 4  ) {
            et_documento.setError("Ingrese un número de documento valido");
            et_documento.requestFocus();
            return;
        }
        
        if (etTelefono.getText().length() == 0) {
            etTelefono.setError("Ingrese número de telefono");
            etTelefono.requestFocus();
            return;
        }

        // The phone must be exactly 10 characters, so "312456789" with 9 fails. The zero check is
        // already covered above.
        if (etTelefono.getText().length() != 10 && etTelefono.getText().length() != 0 ) {
            etTelefono.setError("Ingrese un número de telefono valido");
            etTelefono.requestFocus();
            return;
        }

        if (etFechaNacimientoE.getText().length() == 0) {
            etFechaNacimientoE.setError("Ingrese fecha de nacimiento");
            etFechaNacimientoE.requestFocus();
            return;
        }
        numeroDocumento = et_documento.getText().toString();
        primerNombre = et_primerNombreE.getText().toString();

        // Extra keys must match what EstudiantesPasoDos reads and what it sends back to this step.
        Intent intent = new Intent(this, EstudiantesPasoDos.class);
        intent.putExtra("Primernombre",primerNombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE.getText().toString());
        intent.putExtra("documento",numeroDocumento);
        intent.putExtra("etsegundoapellidoE",etsegundoapellidoE.getText().toString());
        intent.putExtra("etprimerapellidoE",etprimerapellidoE.getText().toString());
        intent.putExtra("etTelefono",etTelefono.getText().toString());
        intent.putExtra("etFechaNacimientoE",etFechaNacimientoE.getText().toString());

        // Later-step values are forwarded as received. They are null if that step was never
        // visited.
        intent.putExtra("correo",getCorreoPaso2);
        intent.putExtra("image_uri",getImage_uriPaso2);
        intent.putExtra("Contrasena",getContrasena);
        intent.putExtra("ConfirmarContrasena",getConfirmarContrasena);
        startActivity(intent);

        // Finishing removes step one from the back stack, so returning to it requires a new launch
        // with the values passed back.
        finish();


        }

    public void AbrirCalFechaNcimientoE(View view){
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The dialog opens on today's date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence +1. Nothing is zero-padded, so 5 March
                // 2010 becomes "2010-3-5".
                String fecha = year + "-" + (month + 1) + "-" + dayOfMonth;
                etFechaNacimientoE.setText(fecha);
            }

        }, year, month, day);
        datePickerDialog.show();
    }

    public void AtrasCancelarEstudiantesUno(View view){
        Intent intent = new Intent(this, Educacion.class); startActivity(intent);
        finish();

    }

    /**
     * Before API 23, permissions are granted at install, so this returns true. From API 23 it
     * returns false while the request is pending.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        } else {

            return true;
        }
    }
    
    
    /**
     * Back is overridden to open Educacion rather than return to whatever screen started this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Educacion.class); startActivity(intent);
        finish();
    }
}
