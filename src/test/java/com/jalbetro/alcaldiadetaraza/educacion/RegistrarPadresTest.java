/*
 * Checks parent registration on a screen with a mother tab and a father tab, each a fragment with
 * its own form. pestana selects a tab, drains the main looper so the fragment is attached, and
 * returns that fragment's view. llenar fills the nine fields of either form with valid values. The
 * tests register both parents successfully, check that a duplicate e-mail and a stopped service
 * each show a toast and leave no session, and step through every validation message of the
 * mother's form.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrarPadresTest extends BaseDePrueba {

    private static View pestana(RegistrarPadres registro, int posicion, Class<? extends Fragment> clase) {
        TabLayout tabs = registro.findViewById(R.id.tab_layout);
        tabs.getTabAt(posicion).select();
        // The fragment switch runs on the main looper, so the looper is drained before the
        // fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : registro.getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no attached fragment is of the requested class.
        throw new AssertionError("no " + clase.getSimpleName());
    }

    private static void llenar(View v, String p, String documento, String email) {
        // Order matters here: the first seven ids pair with the seven values below, and the last
        // two are the checkboxes.
        int[] campos = {R.id.etprimerNombreMadre, R.id.etprimerApellidoMadre, R.id.etCedulaMadre, R.id.etCelularMadre,
                R.id.etCorreoMadre, R.id.etcontrasenaMadre, R.id.etconfirmarcontrasenaMadre, R.id.cbxTratamientoDatosMadre,
                R.id.cbxPoliticasPrivacidadMadre};
        // Any value of p other than "Padre" keeps the mother's ids.
        if (p.equals("Padre")) {
            campos = new int[]{R.id.etprimerNombrePadre, R.id.etprimerApellidoPadre, R.id.etCedulaPadre, R.id.etCelularPadre,
                    R.id.etCorreoPadre, R.id.etcontrasenaPadre, R.id.etconfirmarcontrasenaPadre, R.id.cbxTratamientoDatosPadre,
                    R.id.cbxPoliticasPrivacidadPadre};
        }
        // The password and its confirmation are equal, so a filled form passes every check until a
        // test changes one field.
        String[] valores = {"MARTA", "DIAZ", documento, "3107778899", email, "a1", "a1"};
        for (int i = 0; i < valores.length; i++) {
            ((TextView) v.findViewById(campos[i])).setText(valores[i]);
        }
        ((CheckBox) v.findViewById(campos[7])).setChecked(true);
        ((CheckBox) v.findViewById(campos[8])).setChecked(true);
    }

    @Test
    public void madreYPadreSeRegistranYLleganASuInicio() {
        RegistrarPadres registro = abrir(RegistrarPadres.class);
        View madre = pestana(registro, 0, ClassMadre.class);
        llenar(madre, "Madre", "4301", "marta@correo.example");
        madre.findViewById(R.id.btnFB).performClick();
        // The next screen starts only after the server answers, so the test waits for a started
        // activity before taking it.
        esperar(() -> shadowOf(registro).peekNextStartedActivity() != null);
        PadresInicio inicio = siguiente(registro, PadresInicio.class);
        assertEquals("marta@correo.example", inicio.getIntent().getStringExtra("Correo"));

        View padre = pestana(registro, 1, ClassPadre.class);
        llenar(padre, "Padre", "4302", "pedro@correo.example");
        padre.findViewById(R.id.btnPadreRG).performClick();
        esperar(() -> shadowOf(registro).peekNextStartedActivity() != null);
        assertEquals("pedro@correo.example", siguiente(registro, PadresInicio.class).getIntent().getStringExtra("Correo"));
        // Neither successful registration stores a "contrasena" key in "Preferencias".
        assertFalse(registro.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("contrasena"));
    }

    private static void aviso(String texto) {
        // Toasts are reset before waiting, so only a toast shown after this point ends the wait;
        // an earlier attempt's toast cannot pass the check.
        ShadowToast.reset();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(texto, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elRegistroFallidoAvisaYNoQuedaComoSesion() throws Exception {
        registrar("GuardarPadres", "{'NroDocumento':'4301','PrimerNombre':'MARTA','Correo':'marta@correo.example','Contrasena':'a1'}");
        RegistrarPadres registro = abrir(RegistrarPadres.class);
        View madre = pestana(registro, 0, ClassMadre.class);
        // The document is new but the e-mail is already used, so the duplicate is caught by
        // e-mail.
        llenar(madre, "Madre", "4309", "marta@correo.example");
        madre.findViewById(R.id.btnFB).performClick();
        aviso("El Correo ya se encuentra registrado, Por favor inicie sesion");
        // A failed registration stores no "email" key, so no session is left behind.
        assertFalse(registro.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).contains("email"));

        // With the service down each tab says so, and not the answer of an earlier attempt
        api.detener();
        madre.findViewById(R.id.btnFB).performClick();
        aviso("En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.");
        View padre = pestana(registro, 1, ClassPadre.class);
        llenar(padre, "Padre", "4302", "pedro@correo.example");
        padre.findViewById(R.id.btnPadreRG).performClick();
        aviso("En el momento no es posible realizar transaccion, comuniquese con la alcaldia municipal y reporte el error.");
        // None of the three failed attempts started a screen.
        assertNull(shadowOf(registro).getNextStartedActivity());
    }

    private static void error(View v, int campo, String mensaje) {
        // Every check goes through the mother's btnFB. Each step breaks one field after restoring
        // the previous one, so exactly one field is invalid when this click runs.
        v.findViewById(R.id.btnFB).performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // value instead of an exception.
        assertEquals(mensaje, String.valueOf(((TextView) v.findViewById(campo)).getError()));
    }

    @Test
    public void elFormularioDeLaMadreRevisaCadaCampo() {
        RegistrarPadres registro = abrir(RegistrarPadres.class);
        View m = pestana(registro, 0, ClassMadre.class);
        llenar(m, "Madre", "4301", "marta@correo.example");
        TextView nombre = m.findViewById(R.id.etprimerNombreMadre);
        nombre.setText("");
        error(m, R.id.etprimerNombreMadre, "Ingrese un nombre");
        nombre.setText("MARTA");
        ((TextView) m.findViewById(R.id.etCedulaMadre)).setText("43");
        error(m, R.id.etCedulaMadre, "Ingrese un número de documento valido");
        ((TextView) m.findViewById(R.id.etCedulaMadre)).setText("4301");
        ((TextView) m.findViewById(R.id.etCelularMadre)).setText("31077788");
        error(m, R.id.etCelularMadre, "Ingrese un número de telefono valido");
        ((TextView) m.findViewById(R.id.etCelularMadre)).setText("3107778899");
        ((TextView) m.findViewById(R.id.etCorreoMadre)).setText("marta@");
        error(m, R.id.etCorreoMadre, "Ingrese un correo electrónico valido");
        ((TextView) m.findViewById(R.id.etCorreoMadre)).setText("marta@correo.example");
        ((TextView) m.findViewById(R.id.etconfirmarcontrasenaMadre)).setText("a2");
        error(m, R.id.etconfirmarcontrasenaMadre, "La contraseña no coincide");
        ((TextView) m.findViewById(R.id.etconfirmarcontrasenaMadre)).setText("a1");
        ((CheckBox) m.findViewById(R.id.cbxPoliticasPrivacidadMadre)).setChecked(false);
        // Only the privacy checkbox is cleared; the data-treatment checkbox stays checked.
        error(m, R.id.cbxPoliticasPrivacidadMadre, "Acepta las Condiciones de Uso y las políticas de privacidad.");
        // Pending main-looper work is drained so that a late-started activity would show up in the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(registro).getNextStartedActivity());
    }
}
