/*
 * Main menu. Each handler takes the tapped View and starts one section screen, leaving this
 * activity on the back stack.
 */
package com.jalbetro.alcaldiadetaraza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.educacion.Educacion;
import com.jalbetro.alcaldiadetaraza.educacion.MiPerfil;
import com.jalbetro.alcaldiadetaraza.pagos.Pagos;

/**
 * Menu principal: tramites y servicios, pagos, educacion y mi perfil.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void TramiServicios(View view) {
        startActivity(new Intent(this, TramiServicios.class));
    }

    /**
     * Pagos here refers to the pagos.Pagos activity class, not to this method of the same name.
     */
    public void Pagos(View view) {
        startActivity(new Intent(this, Pagos.class));
    }

    public void Educacion(View view) {
        startActivity(new Intent(this, Educacion.class));
    }

    public void MiPerfil(View view) {
        startActivity(new Intent(this, MiPerfil.class));
    }
}
