/*
 * Checks the profile screen. After a parent logs in, it must show that parent's name, e-mail and
 * phone. With no login, it must show a notice and hide the phone field.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;

public class MiPerfilTest extends BaseDePrueba {

    private static String texto(MiPerfil perfil, int id) {
        return ((TextView) perfil.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraLosDatosDelUsuarioQueInicioSesion() throws Exception {
        registrar("GuardarPadres", "{'NroDocumento':'4301','PrimerNombre':'MARTA','Telefono':'3107778899',"
                + "'Correo':'marta@correo.example','Contrasena':'a1'}");
        iniciarSesion("marta@correo.example", "a1");
        MiPerfil perfil = abrir(MiPerfil.class);
        // The name is filled some time after the screen opens, so the test waits for it before
        // reading any field.
        esperar(() -> texto(perfil, R.id.textViewMiNombre).length() > 0);
        assertEquals("MARTA", texto(perfil, R.id.textViewMiNombre));
        assertEquals("marta@correo.example", texto(perfil, R.id.editTextCorreoElectronicoMiPerfil));
        assertEquals("3107778899", texto(perfil, R.id.editTextCelularMiPerfil));
    }

    @Test
    public void sinSesionLoDice() {
        MiPerfil perfil = abrir(MiPerfil.class);
        // With no login in this test, the name view holds the notice and the phone field is GONE
        // rather than left empty.
        assertEquals("No has iniciado sesion", texto(perfil, R.id.textViewMiNombre));
        assertEquals(View.GONE, perfil.findViewById(R.id.editTextCelularMiPerfil).getVisibility());
    }
}
