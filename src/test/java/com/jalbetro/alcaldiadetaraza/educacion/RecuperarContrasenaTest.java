/*
 * Checks password recovery. A known e-mail receives one message from Utils.EMAIL holding the
 * stored password, and a dialog with btnVolverDialog appears. An unknown e-mail gets the dialog
 * with btnVolverDialogError, and no message is sent.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jakarta.mail.internet.MimeMessage;

public class RecuperarContrasenaTest extends BaseDePrueba {

    @Test
    public void correoConocidoRecibeSuContrasena() throws Exception {
        registrar("GuardarPadres", "{\"NroDocumento\":\"43001\",\"PrimerNombre\":\"MARTA\",\"Correo\":\"marta@correo.example\",\"Contrasena\":\"clave-43\"}");
        RecuperarContrasena recuperar = abrir(RecuperarContrasena.class);
        escribir(recuperar, R.id.etEmailRecuperarContrasena, "marta@correo.example");
        tocar(recuperar, R.id.btnEnviar);

        // The mail arrives some time after the tap, so the test polls until correo holds exactly
        // one message.
        esperar(() -> correo.getReceivedMessages().length == 1);
        MimeMessage mensaje = correo.getReceivedMessages()[0];
        assertEquals("marta@correo.example", mensaje.getAllRecipients()[0].toString());
        assertEquals(Utils.EMAIL, mensaje.getFrom()[0].toString());
        // The body is read as a plain String and must contain the stored password "clave-43".
        assertTrue(((String) mensaje.getContent()).contains("su contraseña es: clave-43"));
        Dialog ok = ShadowDialog.getLatestDialog();
        assertTrue(ok.isShowing());
        assertTrue(ok.findViewById(R.id.btnVolverDialog) != null);
    }

    @Test
    public void correoDesconocidoMuestraElError() {
        RecuperarContrasena recuperar = abrir(RecuperarContrasena.class);
        escribir(recuperar, R.id.etEmailRecuperarContrasena, "nadie@correo.example");
        tocar(recuperar, R.id.btnEnviar);

        // The two dialogs are told apart by their button id; btnVolverDialogError marks the error
        // dialog.
        esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnVolverDialogError) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Failed recovery must send no mail at all.
        assertEquals(0, correo.getReceivedMessages().length);
    }
}
