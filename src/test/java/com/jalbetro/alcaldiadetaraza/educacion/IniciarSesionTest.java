package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IniciarSesionTest extends BaseDePrueba {

    @Before
    public void usuarios() throws Exception {
        registrar("GuardarUsuarioint", "{\"NroDocumento\":\"1001\",\"PrimerNombre\":\"SARA\",\"Correo\":\"sara@correo.example\","
                + "\"Contrasena\":\"s1\",\"Grado\":\"Quinto\",\"idEscuela\":2}");
        registrar("GuardarProfesor", "{\"NroDocumento\":\"7001\",\"PrimerNombre\":\"LUIS\",\"Correo\":\"luis@correo.example\",\"Contrasena\":\"p1\"}");
        registrar("GuardarPadres", "{\"NroDocumento\":\"4301\",\"PrimerNombre\":\"MARTA\",\"Correo\":\"marta@correo.example\",\"Contrasena\":\"a1\"}");
    }

    private static Intent acceder(String email, String contrasena) {
        IniciarSesion sesion = abrir(IniciarSesion.class);
        escribir(sesion, R.id.etCorreoInicioSesion, email);
        escribir(sesion, R.id.etContrasena, contrasena);
        tocar(sesion, R.id.btnAccederS);
        esperar(() -> shadowOf(sesion).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(sesion).getNextStartedActivity();
    }

    @Test
    public void cadaTipoDeUsuarioEntraASuInicio() {
        Intent estudiante = acceder("sara@correo.example", "s1");
        assertEquals(EstudianteInicio.class.getName(), estudiante.getComponent().getClassName());
        assertEquals("SARA", estudiante.getStringExtra("primerNombre"));
        assertEquals("Quinto", estudiante.getStringExtra("grado"));
        assertEquals("2", estudiante.getStringExtra("idIntitucion"));
        assertEquals("1", estudiante.getStringExtra("Idestudiante"));

        Intent profesor = acceder("luis@correo.example", "p1");
        assertEquals(DocentesPasoDos.class.getName(), profesor.getComponent().getClassName());
        assertEquals("luis@correo.example", profesor.getStringExtra("Correo"));

        Intent acudiente = acceder("marta@correo.example", "a1");
        assertEquals(PadresInicio.class.getName(), acudiente.getComponent().getClassName());
        assertEquals("marta@correo.example", acudiente.getStringExtra("Correo"));
    }

    @Test
    public void datosIncorrectosNoEntran() {
        assertEquals(null, acceder("luis@correo.example", "otra"));
        assertEquals("Datos incorrectos, por favor intente de nuevo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laSesionRecordadaAbreLaMismaPantalla() {
        acceder("luis@correo.example", "p1");
        IniciarSesion otraVez = abrir(IniciarSesion.class);
        assertEquals(DocentesPasoDos.class.getName(), shadowOf(otraVez).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otraVez.isFinishing());
    }
}
