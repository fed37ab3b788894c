/*
 * Taps each image on the education hub and expects the matching screen to start: teacher, student
 * and parent registration, and sign-in. AtrasEducacion, called with a null view, goes back to
 * MainActivity.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;

public class EducacionTest extends BaseDePrueba {

    @Test
    public void elCentroAbreLosRegistrosYElInicioDeSesion() {
        Educacion educacion = abrir(Educacion.class);
        tocar(educacion, R.id.ivDocentesEducacion);
        siguiente(educacion, Docentes.class);
        tocar(educacion, R.id.ivEstudiantesEducacion);
        siguiente(educacion, EstudiantesPasoUno.class);
        tocar(educacion, R.id.ivPadresEducacion);
        siguiente(educacion, RegistrarPadres.class);
        tocar(educacion, R.id.ivIniciarSesionEducacion);
        siguiente(educacion, IniciarSesion.class);
        educacion.AtrasEducacion(null);
        siguiente(educacion, MainActivity.class);
    }
}
