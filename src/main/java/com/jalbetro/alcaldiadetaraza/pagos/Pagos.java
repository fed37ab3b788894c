/*
 * Offers two payment options as images: Predial opens PredialPasoUno and Ica opens DeclaracionIca,
 * each starting the next screen on top of this one. On create it requests the storage permission
 * and enables both images only when a mobile or Wi-Fi connection is up; AtrasP goes to
 * MainActivity.
 */
package com.jalbetro.alcaldiadetaraza.pagos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

public class Pagos extends AppCompatActivity {

    private ImageView ivPredial, ivIca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos);

        ivPredial = (ImageView) findViewById(R.id.ivPredial);
        ivIca = (ImageView) findViewById(R.id.ivIca);

        isStoragePermissionGranted();


        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network disables both images and shows a toast; an active network that is
        // neither a connected mobile nor a Wi-Fi one leaves them as the layout set them.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Devices without a given radio return null for that network type
            boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();

            if (isMobileConnected || isWifiConnected) {

                ivIca.setEnabled(true);
                ivPredial.setEnabled(true);
            }
        } else {
            Toast.makeText(this, "No se detecta conexión a internet, revise su conexión e ingrese nuevamente", Toast.LENGTH_LONG).show();
            ivIca.setEnabled(false);
            ivPredial.setEnabled(false);
        }
    }
    /**
     * The public (View) signature is the form an android:onClick handler needs, so renaming or
     * changing it would break any layout that names it.
     */
    public void Predial(View v){
        Intent i = new Intent(Pagos.this, PredialPasoUno.class);
        startActivity(i);
    }
    public void Ica(View v){
        Intent i = new Intent(Pagos.this, DeclaracionIca.class);
        startActivity(i);
    }

    /**
     * True below Android 6 or when the permission is granted; otherwise it opens the system
     * request and returns false at once.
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
     * Starts MainActivity without finishing, so this screen stays on the back stack.
     */
    public void AtrasP(View v){
        Intent i = new Intent(Pagos.this, MainActivity.class);
        startActivity(i);
    }
}
