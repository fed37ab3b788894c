/*
 * Runs the parent registration screen, where a ViewPager shows a mother page and a father page
 * behind a two-tab TabLayout. RegistroPadresAdapter builds the two fragments. One listener moves
 * the tab when the pager is swiped, and another moves the pager when a tab is tapped. onCreate
 * also asks for the storage permission, warns by toast when no network is active, and makes
 * touches on the scroll view hide the keyboard. The back arrow and the back key both return to
 * Educacion and close this screen.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalbetro.alcaldiadetaraza.R;

public class RegistrarPadres extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabLayout tab_layout;
    private ViewPager view_pager;

    TextView padretv;

    private EditText etprimerNombreMadre,etsegundoNombreMadre,etprimerApellidoMadre,etsegundoApellidoMadre,
                    etCedulaMadre,etCelularMadre,etCorreoMadre,etcontrasenaMadre,etconfirmarcontrasenaMadre;
    private CheckBox cbxPoliticasPrivacidadMadre, cbxTratamientoDatosMadre;
    private String cpcontrasenaMadre,cpconfirmarcontrasenaMadre;
    private EditText etprimerNombrePadre,etsegundoNombrePadre,etprimerApellidoPadre,etsegundoApellidoPadre,
                    etCedulaPadre, etCelularPadre,etCorreoPadre,etcontrasenaPadre,etconfirmarcontrasenaPadre;
    private CheckBox cbxPoliticasPrivacidadPadre,cbxTratamientoDatosPadre;
    private String cpcontrasenaPadre, cpconfirmarcontrasenaPadre;

    private ScrollView svRegistrarPadres;
    private ImageView btnRegistrarPadres, btnCancelarPadres, btnAtrasRegistrarPadres;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_padres);


        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        svRegistrarPadres = (ScrollView) findViewById(R.id.svRegistrarPadres);

        btnAtrasRegistrarPadres = (ImageView) findViewById(R.id.btnAtrasRegistrarPadres);


        // The tabs must exist before the adapter is built, because its page count is read from
        // getTabCount(), which gives 2 here; building the adapter first would give a pager with no
        // pages.
        tab_layout.addTab(tab_layout.newTab().setText("MADRE"));
        tab_layout.addTab(tab_layout.newTab().setText("PADRE"));

        final RegistroPadresAdapter adapter = new RegistroPadresAdapter(getSupportFragmentManager(), this, tab_layout.getTabCount());
        view_pager.setAdapter(adapter);
        // Swiping the pager updates the selected tab, and the tab listener below does the reverse,
        // so either control keeps the other in step.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                // Both tab positions trigger the same adapter refresh after the page change.
                if (tab.getPosition() == 0){
                    adapter.notifyDataSetChanged();
                }
                if (tab.getPosition() ==1 ){
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }



        });


        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Pans the window so the focused field stays above the keyboard instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The result is ignored; on Android 6 and later without the permission this only starts
        // the system request, and onCreate goes on without waiting for the answer.
        isStoragePermissionGranted();

        // getActiveNetworkInfo() is null when no network is active, and only then is the toast
        // shown; nothing on the screen is disabled in either case.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Devices without a given radio return null for that network type
            boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();
        }else {
            Toast.makeText(this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
        }

        btnAtrasRegistrarPadres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtrasCancelarPadres();
            }
        });

        svRegistrarPadres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager teclado=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Runs on every touch event; returning false leaves the event to the ScrollView,
                // so scrolling still works while the keyboard closes.
                teclado.hideSoftInputFromWindow(view.getWindowToken(),0);
                return false;
            }
        });

        // Has to run after the two tabs are added, since getTabAt(0) and getTabAt(1) return null
        // on a TabLayout without those tabs.
        setupTabLayout();
    }

    private void setupTabLayout() {
        tab_layout.getTabAt(0).setIcon(R.drawable.iconomadrepadres);
        tab_layout.getTabAt(1).setIcon(R.drawable.iconopadrepadres);
    }


    /**
     * The whole string must match Android's email pattern, not just a part of it.
     */
    private boolean validarEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * From Android 6 on, true means the permission is already granted; otherwise the system dialog
     * is opened with request code 1 and false is returned at once, before the user answers.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Starts Educacion and finishes this activity so it leaves the back stack; onBackPressed does
     * the same, so the back arrow and the back key behave alike.
     */
    public void AtrasCancelarPadres(){
        Intent i = new Intent(RegistrarPadres.this, Educacion.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(RegistrarPadres.this, Educacion.class);
        startActivity(i);
        finish();
    }
}
