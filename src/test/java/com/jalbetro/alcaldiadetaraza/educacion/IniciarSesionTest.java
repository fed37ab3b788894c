/*
 * Checks the login screen. A student, a teacher and a parent are registered before every test;
 * each then logs in, and the test asserts which screen the returned Intent targets and which
 * extras it carries. The "Preferencias" store is cleared between logins because a remembered
 * session sends the login screen straight to the previous user's home. Other tests cover a wrong
 * password, reopening with a remembered session, and a device that has only Wi-Fi.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class IniciarSesionTest extends BaseDePrueba {

    @Before
    public void usuarios() throws Exception {
        // The student record carries a grade and a school id, which reappear as the "grado" and
        // "idIntitucion" extras; the id goes in as the number 2 and comes back as the string "2".
        registrar("GuardarUsuarioint", "{\"NroDocumento\":\"1001\",\"PrimerNombre\":\"SARA\",\"Correo\":\"sara@correo.example\","
                + "\"Contrasena\":\"s1\",\"Grado\":\"Quinto\",\"idEscuela\":2}");
        registrar("GuardarProfesor", "{\"NroDocumento\":\"7001\",\"PrimerNombre\":\"LUIS\",\"Correo\":\"luis@correo.example\",\"Contrasena\":\"p1\"}");
        registrar("GuardarPadres", "{\"NroDocumento\":\"4301\",\"PrimerNombre\":\"MARTA\",\"Correo\":\"marta@correo.example\",\"Contrasena\":\"a1\"}");
    }

    private static void cerrarSesion() {
        // commit() writes before returning, so the next iniciarSesion sees an empty store; without
        // this the next login would be sent to the earlier user's screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void cadaTipoDeUsuarioEntraASuInicio() {
        Intent estudiante = iniciarSesion("sara@correo.example", "s1");
        assertEquals(EstudianteInicio.class.getName(), estudiante.getComponent().getClassName());
        assertEquals("SARA", estudiante.getStringExtra("primerNombre"));
        assertEquals("Quinto", estudiante.getStringExtra("grado"));
        assertEquals("2", estudiante.getStringExtra("idIntitucion"));
        assertEquals("1", estudiante.getStringExtra("Idestudiante"));

        cerrarSesion();
        Intent profesor = iniciarSesion("luis@correo.example", "p1");
        assertEquals(DocentesPasoDos.class.getName(), profesor.getComponent().getClassName());
        assertEquals("luis@correo.example", profesor.getStringExtra("Correo"));

        cerrarSesion();
        Intent acudiente = iniciarSesion("marta@correo.example", "a1");
        assertEquals(PadresInicio.class.getName(), acudiente.getComponent().getClassName());
        assertEquals("marta@correo.example", acudiente.getStringExtra("Correo"));
    }

    @Test
    public void datosIncorrectosNoEntran() {
        // A wrong password returns null instead of an Intent, and the toast checked next is the
        // only feedback.
        assertEquals(null, iniciarSesion("luis@correo.example", "otra"));
        assertEquals("Datos incorrectos, por favor intente de nuevo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laSesionRecordadaAbreLaMismaPantalla() {
        iniciarSesion("luis@correo.example", "p1");
        // No "contrasena" key is kept, yet reopening the login screen still forwards to the
        // teacher's screen and finishes itself.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("contrasena"));
        IniciarSesion otraVez = abrir(IniciarSesion.class);
        assertEquals(DocentesPasoDos.class.getName(), shadowOf(otraVez).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otraVez.isFinishing());
    }

    @Test
    public void unEquipoSinRedMovilTambienEntra() {
        // With only Wi-Fi available, login must still reach the teacher's screen.
        soloWifi();
        assertEquals(DocentesPasoDos.class.getName(), iniciarSesion("luis@correo.example", "p1").getComponent().getClassName());
    }
}
