/*
 * Tests for the channels screen. The portal and Instagram icons open Canales with their URL loaded
 * in its WebView. Facebook leaves through an ACTION_VIEW intent, Twitter starts nothing, and PQRD
 * opens Pqrd. Other tests cover the screen without a network and Pqrd with Utils.PQRDS empty or
 * set. That static is cleared after each test.
 */
package com.jalbetro.alcaldiadetaraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TramiServiciosTest extends BaseDePrueba {

    @After
    public void sinPqrd() {
        Utils.PQRDS = "";
    }

    @Test
    public void losCanalesAbrenSuDestino() {
        TramiServicios canales = abrir(TramiServicios.class);

        tocar(canales, R.id.ivPortal);
        Canales portal = siguiente(canales, Canales.class);
        WebView web = portal.findViewById(R.id.webViewCanales);
        assertEquals(Utils.PORTAL, shadowOf(web).getLastLoadedUrl());
        // The progress bar stays visible until the WebViewClient reports that the page finished.
        assertEquals(View.VISIBLE, portal.findViewById(R.id.progressBarCanales).getVisibility());
        // Calling onPageFinished directly drives the bar from visible to gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, Utils.PORTAL);
        assertEquals(View.GONE, portal.findViewById(R.id.progressBarCanales).getVisibility());

        tocar(canales, R.id.ivInstagram);
        assertEquals(Utils.INSTAGRAM, shadowOf(siguiente(canales, Canales.class).<WebView>findViewById(R.id.webViewCanales)).getLastLoadedUrl());

        tocar(canales, R.id.ivFacebook);
        Intent facebook = shadowOf(canales).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Utils.FACEBOOK, facebook.getDataString());

        tocar(canales, R.id.ivTwitter);
        // The Twitter icon starts no activity at all.
        assertNull(shadowOf(canales).getNextStartedActivity());

        tocar(canales, R.id.ivPqrd);
        siguiente(canales, Pqrd.class);
    }

    @Test
    public void sinRedLosCanalesQuedanDeshabilitados() {
        sinRed();
        TramiServicios canales = abrir(TramiServicios.class);
        assertFalse(canales.findViewById(R.id.ivPortal).isEnabled());
        assertFalse(canales.findViewById(R.id.ivPqrd).isEnabled());
        // Without a network both icons are disabled and a toast tells why.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se detecta conexión"));
    }

    @Test
    public void pqrdCargaSuDireccionOAvisaQueNoEstaDisponible() {
        // PQRDS is empty here because of the @After reset, so Pqrd shows a toast, finishes and
        // never loads a URL.
        Pqrd sinDireccion = abrir(Pqrd.class);
        assertEquals(Utils.pqrdNoDisponibles, ShadowToast.getTextOfLatestToast());
        assertTrue(sinDireccion.isFinishing());
        assertNull(shadowOf(sinDireccion.<WebView>findViewById(R.id.webViewCanales)).getLastLoadedUrl());

        Utils.PQRDS = "https://pqrd.example/formulario";
        // A new instance is built after PQRDS is set, so that this instance is created with the
        // address set just above.
        Pqrd pqrd = Robolectric.buildActivity(Pqrd.class).setup().get();
        assertEquals(Utils.PQRDS, shadowOf(pqrd.<WebView>findViewById(R.id.webViewCanales)).getLastLoadedUrl());
    }
}
