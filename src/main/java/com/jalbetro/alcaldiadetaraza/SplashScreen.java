package com.jalbetro.alcaldiadetaraza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashScreen extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splashscreen);
        // The instance is obtained here and not used again in this class.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        image = (ImageView) findViewById(R.id.gifTramiApp);

        //OBJETIVO: USAR LIBRERIA GLIDE PARA PRESENTAR EL GIF EN EL SPLASH SCREEN
        Glide.with(getApplicationContext()).load(R.drawable.giftramiapp).into(image);

        int splash = 4000; // 4000 milisegundos

        /* OBJETIVO: LLAMADO A LA CLASE INICIAL
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left the app with Back during the delay
                if (isFinishing()) {
                    return;
                }
                Intent inicial = new Intent(SplashScreen.this, Inicial.class);
                startActivity(inicial);
                // Finishing the splash removes it from the back stack, so Back from Inicial never
                // shows it again.
                finish();
            }
        } , splash);


    }

}
