/*
 * Education hub. Each handler starts one screen: teacher, student or guardian registration, login,
 * or back to the main menu. None of them finishes this activity.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

/**
 * Comunidad educativa: registro de profesores, estudiantes y acudientes, e inicio de sesion.
 */
public class Educacion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educacion);
    }

    public void Docentes(View view) {
        startActivity(new Intent(this, Docentes.class));
    }

    public void Estudiantes(View view) {
        startActivity(new Intent(this, EstudiantesPasoUno.class));
    }

    public void Padres(View view) {
        startActivity(new Intent(this, RegistrarPadres.class));
    }

    public void IniciarSesion(View view) {
        startActivity(new Intent(this, IniciarSesion.class));
    }

    /**
     * Starts a new MainActivity instead of finishing, so pressing back from that menu returns
     * here.
     */
    public void AtrasEducacion(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
