/*
 * Services hub screen. onCreate first asks for storage permission, then checks connectivity and
 * enables or disables the five channel icons. The click handlers use the public void method(View)
 * signature that layout onClick attributes require. They open the Pqrd screen, the in-app Canales
 * viewer with a URL extra, an external viewer for Facebook, or MainActivity. Twitter does nothing.
 * Back sends the whole task to the background instead of returning to earlier screens.
 */
package com.jalbetro.alcaldiadetaraza;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TramiServicios extends AppCompatActivity {

    /**
     * Assigned in onCreate and read only there; the click handlers never touch them.
     */
    ImageView ivFacebook, ivInstagram, ivTwitter, ivPortal, ivPqrd;
    ConnectivityManager cm;

//**********************************************************************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_trami_servicios);
// ----------------------------------------------------------------
//        OBJETIVO: PERMISOS DE ALMACENAMIENTO
//------------------------------------------------------------------

        isStoragePermissionGranted();

        // getActiveNetworkInfo returns null when the device has no default network, which is the
        // case the else branch handles.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
//------------------------------------------------------------------------------------
//   OBJETOIVO: INTEGRAR Y VALIDAR ELEMENTOS IMAGEVIEW
//------------------------------------------------------------------------------------
        ivTwitter = findViewById(R.id.ivTwitter);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivPortal = findViewById(R.id.ivPortal);
        ivPqrd = findViewById(R.id.ivPqrd);
        ivInstagram = findViewById(R.id.ivInstagram);

        // There are three outcomes. With no active network, the toast is shown and all icons are
        // disabled. With wifi or mobile connected, all icons are enabled. With an active network
        // of some other type, nothing is changed and the icons keep their layout state.
        if (activeNetInfo != null)
        {
            // Either lookup can return null on hardware lacking that radio, which is why each is
            // null-checked before isConnected.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Un equipo sin wifi o sin red movil no tiene informacion de ese tipo de red
            boolean isWifiConn = wifiInfo != null && wifiInfo.isConnected();
            boolean isMobileConn = mobileInfo != null && mobileInfo.isConnected();

            // Enabling here only matters if the layout started the icons disabled; otherwise this
            // branch leaves them as they were.
            if (isWifiConn || isMobileConn)
            {
                ivTwitter.setEnabled(true);
                ivFacebook.setEnabled(true);
                ivPortal.setEnabled(true);
                ivPqrd.setEnabled(true);
                ivInstagram.setEnabled(true);
            }
        }
        else
        {
            // Shown only when there is no active network at all, never when a network exists but
            // is not wifi or mobile.
            Toast.makeText(this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            ivTwitter.setEnabled(false);
            ivFacebook.setEnabled(false);
            ivPortal.setEnabled(false);
            ivPqrd.setEnabled(false);
            ivInstagram.setEnabled(false);
        }
    }
//**********************************************************************************************************************************************************************************
//    OBJETIVO: LLAMADO A CLASE PQRD
//**********************************************************************************************************************************************************************************
    public void Pqrd(View view){

        // This screen is not finished, so it stays beneath Pqrd on the back stack.
        Intent pqrd = new Intent(this, Pqrd.class);
        startActivity(pqrd);
    }

//**********************************************************************************************************************************************************************************
//        OBJETIVO: LLAMADO A RED SOCIAL FACEBOOK
//**********************************************************************************************************************************************************************************
    public void Facebook(View view){

        //-----------------------------------------------------------------------------------
        //OBJETIVO: ABRE EL ENLACE EN EL NAVEGADOR O EN LA APLICACION DE FACEBOOK.
        //-----------------------------------------------------------------------------------

        Intent intent = new Intent();
        // ACTION_VIEW with CATEGORY_BROWSABLE lets the system route the link to the Facebook app
        // or to a browser. If nothing can handle it, startActivity throws
        // ActivityNotFoundException.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(Utils.FACEBOOK));
        startActivity(intent);
    }
//**********************************************************************************************************************************************************************************
    //OBJETIVO: RED SOCIAL TWITTER (SIN ACCION)
//**********************************************************************************************************************************************************************************
    public void Twitter(View view){
    }
//**********************************************************************************************************************************************************************************
    //OBJETIVO: CANAL WEB
//**********************************************************************************************************************************************************************************
    public void Portal(View view){

        // Canales receives the URL under the key "urlCanal", so that key must match what Canales
        // reads.
        Intent portalWeb = new Intent(this, Canales.class);
        portalWeb.putExtra("urlCanal", Utils.PORTAL);
        startActivity(portalWeb);
    }
//**********************************************************************************************************************************************************************************
    //OBJETIVO: LLAMADO A RED SOCIAL INSTAGRAM

    public void Instagram(View view){

        // Uses the same Canales screen and "urlCanal" key as Portal, only with the Instagram link.
        Intent redSocialInstagram = new Intent(this, Canales.class);
        redSocialInstagram.putExtra("urlCanal", Utils.INSTAGRAM);
        startActivity(redSocialInstagram);
    }
//**********************************************************************************************************************************************************************************
    //OBJETOIVO: ATRÁS A CLASE MAIN
//**********************************************************************************************************************************************************************************
    public void AtrasTramiServicios(View view){

        // Starts MainActivity on top without finishing this activity.
        Intent atrasTramiServicios = new Intent(this, MainActivity.class);
        startActivity(atrasTramiServicios);
    }

//**********************************************************************************************************************************************************************************
    //OBJETIVO: TRUE O FALSE PERMISOS DE ALMACENAMIENTO
//**********************************************************************************************************************************************************************************
    public  boolean isStoragePermissionGranted()
    {
        // Runtime permissions exist from API 23 (M). Below that, permissions are granted at
        // install, so true is returned without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(TramiServicios.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

            {
                return true;
            }
            else
            {
                // The dialog is asynchronous with request code 1, so this returns false even if
                // the user grants access a moment later. onCreate ignores the return value.
                ActivityCompat.requestPermissions(TramiServicios.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else
        {
            return true;
        }
    }
//**********************************************************************************************************************************************************************************
    //OBJETIVO: EVITAR RETORNAR TODAS LAS PANTALLAS QUE CARGAN MIENTRAS EXISTAN.
//**********************************************************************************************************************************************************************************
    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) backgrounds the whole task and keeps its activities alive, so Back
        // never pops to the previous screen.
        moveTaskToBack(true);
    }
}
