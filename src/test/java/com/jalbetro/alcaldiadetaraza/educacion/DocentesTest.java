/*
 * Tests for the teacher registration form. formulario fills every field with valid values and
 * ticks both consents, so each check only has to break one thing. error taps register and expects
 * the given field's error text with no activity started. The tests cover a successful registration
 * that reaches DocentesPasoDos, each validation message in field order, a duplicate email or
 * document, a direct call rejected by the service, and a stopped service.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DocentesTest extends BaseDePrueba {

    /**
     * Returns a form that passes every local check; callers then blank or change one field.
     */
    private static Docentes formulario(String documento, String email) {
        Docentes docentes = abrir(Docentes.class);
        escribir(docentes, R.id.etprimerNombreD, "LUIS");
        escribir(docentes, R.id.etprimerApellidoD, "GOMEZ");
        escribir(docentes, R.id.etdocumentoD, documento);
        escribir(docentes, R.id.etcelularD, "3001112233");
        escribir(docentes, R.id.etcorreoD, email);
        escribir(docentes, R.id.etcontrasenaD, "p1");
        escribir(docentes, R.id.etconfirmarcontrasenaD, "p1");
        ((CheckBox) docentes.findViewById(R.id.cbxTratamientoDatosD)).setChecked(true);
        ((CheckBox) docentes.findViewById(R.id.cbxPoliticasPrivacidadD)).setChecked(true);
        return docentes;
    }

    private static void error(Activity a, int campo, String mensaje) {
        tocar(a, R.id.btnregistrarseD);
        // String.valueOf turns a missing error into "null", so a field without an error fails as a
        // readable text mismatch.
        assertEquals(mensaje, String.valueOf(((TextView) a.findViewById(campo)).getError()));
        // A failed check must not move on to another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void elProfesorRegistradoLlegaASuInicio() {
        Docentes docentes = formulario("7001", "luis@correo.example");
        tocar(docentes, R.id.btnregistrarseD);
        // Registration answers asynchronously. peekNextStartedActivity waits without consuming the
        // intent that siguiente reads next.
        esperar(() -> shadowOf(docentes).peekNextStartedActivity() != null);
        DocentesPasoDos inicio = siguiente(docentes, DocentesPasoDos.class);
        assertEquals("luis@correo.example", inicio.getIntent().getStringExtra("correo"));
        assertEquals("PROFESOR", docentes.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getString("TipoUsuario", null));
        // The session stores the user type but never the password.
        assertFalse(docentes.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("contrasena"));
    }

    @Test
    public void elFormularioRevisaCadaCampo() {
        // Each field is broken and then restored before the next one, so every check is reached in
        // turn: name, surname, document, phone, email, password, confirmation, then both consents.
        Docentes d = formulario("7001", "luis@correo.example");
        escribir(d, R.id.etprimerNombreD, "");
        error(d, R.id.etprimerNombreD, "Ingrese un nombre");
        escribir(d, R.id.etprimerNombreD, "LUIS");
        escribir(d, R.id.etprimerApellidoD, "");
        error(d, R.id.etprimerApellidoD, "Ingrese primer apellido");
        escribir(d, R.id.etprimerApellidoD, "GOMEZ");
        escribir(d, R.id.etdocumentoD, "");
        error(d, R.id.etdocumentoD, "Ingrese un documento");
        // A three-digit document fails where the four-digit "7001" passes.
        escribir(d, R.id.etdocumentoD, "700");
        error(d, R.id.etdocumentoD, "Ingrese un número de documento valido");
        escribir(d, R.id.etdocumentoD, "7001");
        escribir(d, R.id.etcelularD, "");
        error(d, R.id.etcelularD, "Ingrese número de telefono");
        // Nine phone digits fail; the valid value has ten.
        escribir(d, R.id.etcelularD, "300111223");
        error(d, R.id.etcelularD, "Ingrese un número de telefono valido");
        escribir(d, R.id.etcelularD, "3001112233");
        escribir(d, R.id.etcorreoD, "");
        error(d, R.id.etcorreoD, "Ingrese correo electrónico");
        escribir(d, R.id.etcorreoD, "luis@correo");
        error(d, R.id.etcorreoD, "Ingrese un correo electrónico valido");
        escribir(d, R.id.etcorreoD, "luis@correo.example");
        escribir(d, R.id.etcontrasenaD, "");
        error(d, R.id.etcontrasenaD, "Ingrese una contraseña");
        // A password that differs from the confirmation is reported on the confirmation field, not
        // the password field.
        escribir(d, R.id.etcontrasenaD, "p2");
        error(d, R.id.etconfirmarcontrasenaD, "La contraseña no coincide");
        escribir(d, R.id.etcontrasenaD, "p1");
        ((CheckBox) d.findViewById(R.id.cbxTratamientoDatosD)).setChecked(false);
        error(d, R.id.cbxTratamientoDatosD, "Acepta la política de tratamiento de datos personales.");
        ((CheckBox) d.findViewById(R.id.cbxTratamientoDatosD)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.cbxPoliticasPrivacidadD)).setChecked(false);
        error(d, R.id.cbxPoliticasPrivacidadD, "Acepta las Condiciones de Uso y las políticas de privacidad.");
    }

    /**
     * Waits for the service's reply toast, checks its exact text and checks that no activity
     * started.
     */
    private static void respuesta(Docentes docentes, String toast) {
        // Clears earlier toasts, so the wait can only end on the reply to the request just made.
        ShadowToast.reset();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(docentes).getNextStartedActivity());
    }

    @Test
    public void correoODocumentoRepetidoYFalloDelServicio() throws Exception {
        // Seeds a teacher with document 7001 and this email, so each of the next two forms
        // collides on one of the two.
        registrar("GuardarProfesor", "{\"NroDocumento\":\"7001\",\"PrimerNombre\":\"LUIS\",\"Correo\":\"luis@correo.example\",\"Contrasena\":\"p1\"}");

        Docentes correoRepetido = formulario("7002", "luis@correo.example");
        tocar(correoRepetido, R.id.btnregistrarseD);
        respuesta(correoRepetido, "El Correo ya se encuentra registrado");
        // a failed registration is not remembered as a session
        assertFalse(correoRepetido.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("email"));

        Docentes documentoRepetido = formulario("7001", "otro@correo.example");
        tocar(documentoRepetido, R.id.btnregistrarseD);
        respuesta(documentoRepetido, "El Documento ya se recuentra registrado");

        Docentes sinCorreo = formulario("7003", "x@correo.example");
        // Calls GuardarProfesor directly with the argument list shown, skipping the form's own
        // checks, so the toast comes only from the service's answer.
        sinCorreo.new GuardarProfesor().execute("1", "7003", "ANA", "", "RUIZ", "", "", "3001112233", "p1", Utils.CODIGOENTIDAD);
        respuesta(sinCorreo, "No Funciono");

        // With the service down the retry says so, and not the answer of the earlier attempt
        api.detener();
        // The first form is resubmitted after the service stops; the toast must now show the
        // connection failure instead of the earlier duplicate-email text.
        tocar(correoRepetido, R.id.btnregistrarseD);
        respuesta(correoRepetido, "En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.");
    }
}
