/*
 * Covers the two-step student registration. pasoUno fills step one with valid data, pasoDos waits
 * for the school spinner to load, and completo also fills step two but leaves the school
 * unselected. The main test picks a gallery photo and returns to step two with its fields and
 * selections kept. It then registers, lands in EstudianteInicio, and checks the welcome mail and
 * the stored record and photo. The other tests cover each validation, back and cancel, a
 * Wi-Fi-only device, no school list, a rejected registration and a camera result.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import jakarta.mail.internet.MimeMessage;

public class EstudiantesTest extends BaseDePrueba {

    /**
     * Returns step one filled with valid values; the birth date "2012-3-4" has no zero padding.
     */
    private static EstudiantesPasoUno pasoUno() {
        EstudiantesPasoUno uno = abrir(EstudiantesPasoUno.class);
        escribir(uno, R.id.et_primerNombreE, "SARA");
        escribir(uno, R.id.etprimerapellidoE, "LOPEZ");
        escribir(uno, R.id.et_documento, "1001");
        escribir(uno, R.id.etTelefono, "3004445566");
        escribir(uno, R.id.etFechaNacimientoE, "2012-3-4");
        return uno;
    }

    /**
     * Taps the given button, expects the field's error text, and checks that no activity started.
     */
    private static void error(Activity a, int boton, int campo, String mensaje) {
        tocar(a, boton);
        assertEquals(mensaje, String.valueOf(((TextView) a.findViewById(campo)).getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Step two loads its school list asynchronously; this waits for the spinner adapter before
     * returning.
     */
    private static EstudiantesPasoDos pasoDos(Activity desde) {
        EstudiantesPasoDos dos = siguiente(desde, EstudiantesPasoDos.class);
        Spinner colegios = dos.findViewById(R.id.spnIntitucion);
        esperar(() -> colegios.getAdapter() != null);
        return dos;
    }

    @Test
    public void elEstudianteSeRegistraConFotoYRecibeLaBienvenida() throws Exception {
        EstudiantesPasoUno uno = pasoUno();
        tocar(uno, R.id.btnsiguiente);
        EstudiantesPasoDos dos = pasoDos(uno);
        // The test service offers four schools.
        assertEquals(4, ((Spinner) dos.findViewById(R.id.spnIntitucion)).getAdapter().getCount());
        escribir(dos, R.id.etCorreoEP, "sara@correo.example");
        escribir(dos, R.id.etcontrasena, "s1");
        escribir(dos, R.id.etconfirmarcontrasena, "s1");

        ((Spinner) dos.findViewById(R.id.spnIntitucion)).setSelection(3);
        ((Spinner) dos.findViewById(R.id.spnGrado)).setSelection(6);

        // School position 3 and grade position 6 were selected just before. The record is later
        // found under Quinto and idEscuela 4, which shows what those two positions map to.
        tocar(dos, R.id.btnFotoEP);
        Foto foto = siguiente(dos, Foto.class);
        tocar(foto, R.id.btnGaleria);
        Intent galeria = shadowOf(foto).getNextStartedActivity();
        // Writes a real PNG file so the gallery result points at a readable image.
        File imagen = File.createTempFile("foto", ".png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file URI to Foto as a successful gallery result.
        shadowOf(foto).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen)));
        tocar(foto, R.id.btnSiguiente);

        // Step two reopens from Foto and must still show the email, school and grade entered
        // earlier.
        EstudiantesPasoDos conFoto = pasoDos(foto);
        assertEquals("sara@correo.example", ((TextView) conFoto.findViewById(R.id.etCorreoEP)).getText().toString());
        assertEquals(3, ((Spinner) conFoto.findViewById(R.id.spnIntitucion)).getSelectedItemPosition());
        assertEquals("Quinto", ((Spinner) conFoto.findViewById(R.id.spnGrado)).getSelectedItem());

        // Back from the photo screen without a new pick keeps the photo, the school and the grade.
        tocar(conFoto, R.id.btnFotoEP);
        Foto sinElegir = siguiente(conFoto, Foto.class);
        sinElegir.onBackPressed();
        EstudiantesPasoDos deVuelta = pasoDos(sinElegir);
        assertEquals(3, ((Spinner) deVuelta.findViewById(R.id.spnIntitucion)).getSelectedItemPosition());
        ((CheckBox) deVuelta.findViewById(R.id.cbxTratamientoDatosEP)).setChecked(true);
        ((CheckBox) deVuelta.findViewById(R.id.cbxPoliticasPrivacidadEP)).setChecked(true);
        tocar(deVuelta, R.id.btnRegistrarEP);

        // Registration answers asynchronously. Peeking waits without consuming the intent that
        // siguiente reads.
        esperar(() -> shadowOf(deVuelta).peekNextStartedActivity() != null);
        EstudianteInicio inicio = siguiente(deVuelta, EstudianteInicio.class);
        assertEquals("SARA", ((TextView) inicio.findViewById(R.id.nombreEstudiantemsg)).getText().toString());
        assertFalse(inicio.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("contrasena"));
        // The welcome mail is sent asynchronously to the test mail server, so the test waits for
        // exactly one message.
        esperar(() -> correo.getReceivedMessages().length == 1);
        MimeMessage bienvenida = correo.getReceivedMessages()[0];
        assertEquals("sara@correo.example", bienvenida.getAllRecipients()[0].toString());
        assertTrue(((String) bienvenida.getContent()).startsWith("Hola, SARA"));

        // Reads the record back from the service: the new student is in Quinto at school 4, and
        // her stored photo is not empty.
        JSONObject guardado = new JSONArray(consultar("ConsultarGrado?grado=Quinto&idEscuela=4")).getJSONObject(0);
        assertEquals("sara@correo.example", guardado.getString("Correo"));
        assertFalse(new JSONArray(consultar("ConsultarFoto?idEstudiante=" + guardado.getString("IdEstudiante")))
                .getJSONObject(0).getString("Foto").isEmpty());
    }

    @Test
    public void pasoUnoRevisaNombresDocumentoTelefonoYFecha() {
        EstudiantesPasoUno u = pasoUno();
        int b = R.id.btnsiguiente;
        escribir(u, R.id.et_primerNombreE, "");
        error(u, b, R.id.et_primerNombreE, "Ingrese un nombre");
        escribir(u, R.id.et_primerNombreE, "SARA");
        escribir(u, R.id.etprimerapellidoE, "");
        error(u, b, R.id.etprimerapellidoE, "Ingrese primer apellido");
        escribir(u, R.id.etprimerapellidoE, "LOPEZ");
        escribir(u, R.id.et_documento, "");
        error(u, b, R.id.et_documento, "Ingrese un documento");
        // Three digits fail where the four-digit "1001" passes.
        escribir(u, R.id.et_documento, "100");
        error(u, b, R.id.et_documento, "Ingrese un número de documento valido");
        escribir(u, R.id.et_documento, "1001");
        escribir(u, R.id.etTelefono, "");
        error(u, b, R.id.etTelefono, "Ingrese número de telefono");
        // Eleven phone digits fail, and the ten-digit value passes.
        escribir(u, R.id.etTelefono, "30044455667");
        error(u, b, R.id.etTelefono, "Ingrese un número de telefono valido");
        escribir(u, R.id.etTelefono, "3004445566");
        escribir(u, R.id.etFechaNacimientoE, "");
        error(u, b, R.id.etFechaNacimientoE, "Ingrese fecha de nacimiento");

        // Back and Cancelar leave the form for the education hub, and do not keep it behind
        u.onBackPressed();
        // Back starts Educacion and finishes this form, so it is not left on the back stack.
        assertEquals(Educacion.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        assertTrue(u.isFinishing());
        EstudiantesPasoUno cancelado = pasoUno();
        // Cancelar also finishes the form.
        tocar(cancelado, R.id.btnCancelarE);
        assertTrue(cancelado.isFinishing());
    }

    /**
     * Fills all of step two except the school. Grade position 6 is Quinto, and both consents are
     * ticked.
     */
    private static EstudiantesPasoDos completo() {
        EstudiantesPasoUno uno = pasoUno();
        tocar(uno, R.id.btnsiguiente);
        EstudiantesPasoDos dos = siguiente(uno, EstudiantesPasoDos.class);
        escribir(dos, R.id.etCorreoEP, "sara@correo.example");
        escribir(dos, R.id.etcontrasena, "s1");
        escribir(dos, R.id.etconfirmarcontrasena, "s1");
        ((Spinner) dos.findViewById(R.id.spnGrado)).setSelection(6);
        ((CheckBox) dos.findViewById(R.id.cbxTratamientoDatosEP)).setChecked(true);
        ((CheckBox) dos.findViewById(R.id.cbxPoliticasPrivacidadEP)).setChecked(true);
        return dos;
    }

    /**
     * Replies come asynchronously, so this waits until the latest toast has exactly this text.
     */
    private static void aviso(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unEquipoSinRedMovilCargaLosColegios() {
        // A device with only Wi-Fi must still count as online and load the four schools.
        soloWifi();
        EstudiantesPasoUno uno = pasoUno();
        tocar(uno, R.id.btnsiguiente);
        assertEquals(4, ((Spinner) pasoDos(uno).findViewById(R.id.spnIntitucion)).getAdapter().getCount());
    }

    @Test
    public void sinListaDeColegiosLoDiceYNoRegistra() {
        // The service is stopped before the form opens, so the school list fails to load and no
        // school can be chosen.
        api.detener();
        EstudiantesPasoDos dos = completo();
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error cargar lista"));
        tocar(dos, R.id.btnRegistrarEP);
        // The missing school is caught on the device with a toast; the test checks that nothing
        // starts.
        assertEquals("Por favor elija una institución", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dos).getNextStartedActivity());
    }

    @Test
    public void elRegistroFallidoAvisaYNoQuedaComoSesion() throws Exception {
        // Registers another student with the same email, so the form's registration is rejected.
        registrar("GuardarUsuarioint", "{'NroDocumento':'1009','PrimerNombre':'SARA','Correo':'sara@correo.example','Grado':'Quinto','idEscuela':1}");
        EstudiantesPasoDos dos = completo();
        esperar(() -> ((Spinner) dos.findViewById(R.id.spnIntitucion)).getAdapter() != null);
        tocar(dos, R.id.btnRegistrarEP);
        aviso("El Correo ya se encuentra registrado");
        // A rejected registration leaves no email in Preferencias.
        assertFalse(dos.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("email"));

        // With the service down the retry says so, and not the answer of the earlier attempt
        api.detener();
        tocar(dos, R.id.btnRegistrarEP);
        // After the service stops, the retry shows the connection failure instead of the earlier
        // duplicate-email text.
        aviso("En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.");
        assertNull(shadowOf(dos).getNextStartedActivity());
    }

    @Test
    public void laFotoDeLaCamaraQueLaGaleriaNoGuardaNoCierraLaApp() {
        EstudiantesPasoUno uno = pasoUno();
        tocar(uno, R.id.btnsiguiente);
        EstudiantesPasoDos dos = pasoDos(uno);
        tocar(dos, R.id.btnFotoEP);
        Foto foto = siguiente(dos, Foto.class);
        tocar(foto, R.id.btnTomarFoto);
        Intent camara = shadowOf(foto).getNextStartedActivity();
        // The camera result carries a Bitmap in the data extra and no URI. The test only requires
        // that step two opens again afterwards.
        shadowOf(foto).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tocar(foto, R.id.btnSiguiente);
        pasoDos(foto);
    }

    @Test
    public void pasoDosRevisaCorreoContrasenaGradoYConsentimientos() {
        EstudiantesPasoUno uno = pasoUno();
        tocar(uno, R.id.btnsiguiente);
        EstudiantesPasoDos d = pasoDos(uno);
        int b = R.id.btnRegistrarEP;
        // The email is still empty at this point, so its error comes first.
        error(d, b, R.id.etCorreoEP, "Ingrese correo electrónico");
        // An address without @ fails the format check.
        escribir(d, R.id.etCorreoEP, "sara.correo.example");
        error(d, b, R.id.etCorreoEP, "Ingrese un correo electrónico valido");
        escribir(d, R.id.etCorreoEP, "sara@correo.example");
        error(d, b, R.id.etcontrasena, "Ingrese una contraseña");
        escribir(d, R.id.etcontrasena, "s1");
        escribir(d, R.id.etconfirmarcontrasena, "s2");
        error(d, b, R.id.etconfirmarcontrasena, "La contraseña no coincide");
        escribir(d, R.id.etconfirmarcontrasena, "s1");
        // With passwords matching, the unselected grade is reported next, as a toast rather than a
        // field error.
        tocar(d, b);
        assertEquals("Por favor elija un grado válido", ShadowToast.getTextOfLatestToast());
        ((Spinner) d.findViewById(R.id.spnGrado)).setSelection(3);
        // Any grade is now selected, so the consent checks are reached in order, starting with
        // data treatment.
        error(d, b, R.id.cbxTratamientoDatosEP, "Acepta la política de tratamiento de datos personales.");
        ((CheckBox) d.findViewById(R.id.cbxTratamientoDatosEP)).setChecked(true);
        error(d, b, R.id.cbxPoliticasPrivacidadEP, "Acepta las Condiciones de Uso y las políticas de privacidad.");
    }
}
