/*
 * Checks the payments module. The menu opens the property-tax and ICA screens and disables both
 * when there is no network. The ICA screen loads a fixed page in a WebView and hands downloads to
 * DownloadManager. The two property-tax steps validate their fields in form order, carry values
 * back and forth, and send a payment to api whose reference is then shown. llenarPasos fills both
 * steps with valid data and returns the second step, which the last three tests start from.
 */
package com.jalbetro.alcaldiadetaraza.pagos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;
import com.jalbetro.alcaldiadetaraza.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PagosTest extends BaseDePrueba {

    @Test
    public void elMenuAbrePredialEIcaYSinRedLosDeshabilita() {
        Pagos pagos = abrir(Pagos.class);
        tocar(pagos, R.id.ivPredial);
        siguiente(pagos, PredialPasoUno.class);
        tocar(pagos, R.id.ivIca);
        siguiente(pagos, DeclaracionIca.class);

        // With no network, neither payment screen can be reached from a newly opened menu.
        sinRed();
        Pagos sinRed = abrir(Pagos.class);
        assertFalse(sinRed.findViewById(R.id.ivPredial).isEnabled());
        assertFalse(sinRed.findViewById(R.id.ivIca).isEnabled());
    }

    @Test
    public void icaCargaLaPaginaYEntregaLasDescargasAlDownloadManager() {
        DeclaracionIca ica = abrir(DeclaracionIca.class);
        WebView web = ica.findViewById(R.id.webViewDI);
        assertEquals("https://taraza-antioquia.gov.co/Ciudadanos/Autoliquidables/ICA/ICA.aspx", shadowOf(web).getLastLoadedUrl());

        // The WebView's download listener is called directly, as a page link would call it, with a
        // PDF mime type and a length of 10.
        shadowOf(web).getDownloadListener().onDownloadStart("https://taraza-antioquia.gov.co/ica.pdf", "", "", "application/pdf", 10);
        DownloadManager dm = (DownloadManager) ica.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, and a toast tells the user the download has started.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("Descargando Archivo", ShadowToast.getTextOfLatestToast());
    }

    private static void error(android.app.Activity a, int id, String mensaje) {
        // String.valueOf makes a missing error compare as "null" instead of throwing.
        assertEquals(mensaje, String.valueOf(((TextView) a.findViewById(id)).getError()));
    }

    @Test
    public void pasoUnoPideDocumentoYNombres() {
        PredialPasoUno uno = abrir(PredialPasoUno.class);
        // The checks run in form order. The empty document fails first, then the three-digit "123"
        // fails as too short. "1234" is accepted, after which the first name and then the first
        // surname are reported.
        tocar(uno, R.id.btnSiguientePredial);
        error(uno, R.id.etIdentificacionPredial, "Ingrese número de documento");
        escribir(uno, R.id.etIdentificacionPredial, "123");
        tocar(uno, R.id.btnSiguientePredial);
        error(uno, R.id.etIdentificacionPredial, "Ingrese un número de documento valido");
        escribir(uno, R.id.etIdentificacionPredial, "1234");
        tocar(uno, R.id.btnSiguientePredial);
        error(uno, R.id.etPrimerNombrePredial, "Ingrese primer nombre");
        escribir(uno, R.id.etPrimerNombrePredial, "ANA");
        tocar(uno, R.id.btnSiguientePredial);
        error(uno, R.id.etPrimerApellidoPredial, "Ingrese primer apellido");
        // No second step is started while a required field is missing.
        assertNull(shadowOf(uno).getNextStartedActivity());
    }

    @Test
    public void pasoDosPideCorreoTelefonoFacturaYValor() {
        PredialPasoDos dos = abrir(PredialPasoDos.class);
        tocar(dos, R.id.btnPagarPredial);
        error(dos, R.id.etCorreoElectronicoPredial, "Ingrese correo electrónico");
        escribir(dos, R.id.etCorreoElectronicoPredial, "ana@");
        tocar(dos, R.id.btnPagarPredial);
        error(dos, R.id.etCorreoElectronicoPredial, "Ingrese un correo electrónico valido");
        escribir(dos, R.id.etCorreoElectronicoPredial, "ana@correo.example");
        // Nine digits are rejected as a phone number, while ten digits "3001234567" pass.
        escribir(dos, R.id.etTelefonoPredial, "300123456");
        tocar(dos, R.id.btnPagarPredial);
        error(dos, R.id.etTelefonoPredial, "Ingrese un número de telefono valido");
        escribir(dos, R.id.etTelefonoPredial, "3001234567");
        tocar(dos, R.id.btnPagarPredial);
        error(dos, R.id.etNumeroFacturaPredial, "Ingrese número de factura");
        escribir(dos, R.id.etNumeroFacturaPredial, "778899");
        tocar(dos, R.id.btnPagarPredial);
        error(dos, R.id.etValorPagarPredial, "Ingrese valor a pagar");
        // None of the rejected attempts reached the payment service.
        assertTrue(api.pagos().isEmpty());
    }

    private PredialPasoDos llenarPasos() {
        PredialPasoUno uno = abrir(PredialPasoUno.class);
        escribir(uno, R.id.etIdentificacionPredial, "43123456");
        // The names are typed in lower case; step one upper-cases them, as the "ANA" and "RUIZ"
        // checks below expect.
        escribir(uno, R.id.etPrimerNombrePredial, "ana");
        escribir(uno, R.id.etPrimerApellidoPredial, "ruiz");
        tocar(uno, R.id.btnSiguientePredial);
        PredialPasoDos dos = siguiente(uno, PredialPasoDos.class);
        escribir(dos, R.id.etCorreoElectronicoPredial, "ana@correo.example");
        escribir(dos, R.id.etTelefonoPredial, "3001234567");
        escribir(dos, R.id.etNumeroFacturaPredial, "778899");
        escribir(dos, R.id.etValorPagarPredial, "150000");
        return dos;
    }

    @Test
    public void atrasDevuelveLosValoresDeLosDosPasos() {
        PredialPasoDos dos = llenarPasos();
        // Going back recreates step one with its earlier values, and going forward again restores
        // step two's values, so neither step loses input.
        tocar(dos, R.id.btnAtrasPredial);
        PredialPasoUno uno = siguiente(dos, PredialPasoUno.class);
        assertEquals("43123456", ((EditText) uno.findViewById(R.id.etIdentificacionPredial)).getText().toString());
        assertEquals("ANA", ((EditText) uno.findViewById(R.id.etPrimerNombrePredial)).getText().toString());

        tocar(uno, R.id.btnSiguientePredial);
        PredialPasoDos otraVez = siguiente(uno, PredialPasoDos.class);
        assertEquals("ana@correo.example", ((EditText) otraVez.findViewById(R.id.etCorreoElectronicoPredial)).getText().toString());
        assertEquals("150000", ((EditText) otraVez.findViewById(R.id.etValorPagarPredial)).getText().toString());
    }

    @Test
    public void pagarEnviaLosDatosYMuestraLaReferencia() {
        PredialPasoDos dos = llenarPasos();
        tocar(dos, R.id.btnPagarPredial);
        TextView referencia = dos.findViewById(R.id.tvReferenciaPredial);
        // The reference appears only after the service replies, so the test waits for non-empty
        // text.
        esperar(() -> referencia.getText().length() > 0);

        // The first recorded payment holds the fields sent, with the surname upper-cased and the
        // entity code taken from Utils.CODIGOENTIDAD.
        JsonObject pago = api.pagos().get(0);
        assertEquals("43123456", pago.get("Identificacion").getAsString());
        assertEquals("RUIZ", pago.get("PrimerApellido").getAsString());
        assertEquals("778899", pago.get("NumeroFactura").getAsString());
        assertEquals("150000", pago.get("ValorPagar").getAsString());
        assertEquals(Utils.CODIGOENTIDAD, pago.get("CodigoEntidad").getAsString());
        assertTrue(referencia.getText().toString().startsWith("Referencia de pago: PRD-"));
    }

    @Test
    public void pagarSinServicioAvisaQueNoEsPosible() {
        PredialPasoDos dos = llenarPasos();
        // The service is stopped after the form is filled, so validation passes and only the call
        // fails.
        api.detener();
        tocar(dos, R.id.btnPagarPredial);
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("En el momento no es posible realizar transaccion"));
        // A failed payment leaves the reference text empty.
        assertEquals("", ((TextView) dos.findViewById(R.id.tvReferenciaPredial)).getText().toString());
    }
}
