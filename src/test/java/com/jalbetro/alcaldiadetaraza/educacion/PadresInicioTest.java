/*
 * Drives the parent's home screen through the add-child screen. That screen waits for the school
 * list, picks a grade and searches, filters the results by name and taps a row, which returns to
 * the parent's home. The main test adds JUAN and then SARA and checks the stored list through the
 * ConsultarHijoXIdAcudiente query. It then opens a child's description, removes SARA with a long
 * press and a confirmation dialog, and logs out. A second test covers an e-mail with no parent
 * record and a service stopped before the school list loads.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PadresInicioTest extends BaseDePrueba {

    /** Lists the grade's two students, filters them by name and taps the first row shown. */
    private static PadresInicio agregarHijo(PadresInicio inicio, String buscar) {
        tocar(inicio, R.id.btnAgregarP);
        AgregarHijos agregar = siguiente(inicio, AgregarHijos.class);
        // The grade spinner and the search button are used only after the school spinner has an
        // adapter, that is, once the school list has arrived.
        esperar(() -> ((Spinner) agregar.findViewById(R.id.spnIntitucionAH)).getAdapter() != null);
        ((Spinner) agregar.findViewById(R.id.spnGradoAH)).setSelection(6);
        tocar(agregar, R.id.btnBuscarAH);
        ListView estudiantes = agregar.findViewById(R.id.listviewPadresAH);
        // SARA and JUAN are both in grade "Quinto" at school 1, so the search must return exactly
        // two rows.
        esperar(() -> estudiantes.getAdapter() != null && estudiantes.getAdapter().getCount() == 2);
        escribir(agregar, R.id.etBuscar, buscar);
        // An empty filter keeps both rows and a name keeps only the matching one, so row 0 is then
        // that student.
        esperar(() -> estudiantes.getAdapter().getCount() == (buscar.isEmpty() ? 2 : 1));
        tocarFila(estudiantes, 0);
        return siguiente(agregar, PadresInicio.class);
    }

    private static String nombre(ListView hijos, int fila) {
        // The row view is built from the adapter directly, so a name can be read whether or not
        // that row is on screen.
        return ((TextView) hijos.getAdapter().getView(fila, null, hijos).findViewById(R.id.nombreUsuario)).getText().toString();
    }

    @Test
    public void elAcudienteAgregaVeYQuitaASusHijos() throws Exception {
        registrar("GuardarPadres", "{'NroDocumento':'4301','PrimerNombre':'MARTA','Correo':'marta@correo.example','Contrasena':'a1'}");
        registrar("GuardarUsuarioint", "{'NroDocumento':'1001','PrimerNombre':'SARA','SegundoNombre':'','PrimerApellido':'LOPEZ',"
                + "'SegundoApellido':'','Correo':'sara@correo.example','Grado':'Quinto','idEscuela':1}");
        registrar("GuardarUsuarioint", "{'NroDocumento':'1002','PrimerNombre':'JUAN','SegundoNombre':'','PrimerApellido':'PEREZ',"
                + "'SegundoApellido':'','Correo':'juan@correo.example','Grado':'Quinto','idEscuela':1}");

        PadresInicio inicio = Robolectric.buildActivity(PadresInicio.class, iniciarSesion("marta@correo.example", "a1")).setup().get();
        inicio = agregarHijo(inicio, "JUAN");
        assertEquals(1, consultarHijos().length());
        assertEquals("JUAN", consultarHijos().getJSONObject(0).getString("PrimerNombre"));
        // With no filter, row 0 of the search is taken. The long press on row 0 below names SARA,
        // so SARA is the child added here.
        inicio = agregarHijo(inicio, "");
        ListView hijos = inicio.findViewById(R.id.listviewPadres);
        tocarFila(hijos, 1);
        // Tapping row 1 opens JUAN's description and passes the "Acudiente" role with it.
        Intent juan = shadowOf(inicio).getNextStartedActivity();
        assertEquals(EstudiantesDescripcion.class.getName(), juan.getComponent().getClassName());
        assertEquals("JUAN", juan.getStringExtra("primernombre"));
        assertEquals("Acudiente", juan.getStringExtra("RolAcudiente"));

        // The listener is called directly with a null view; position 0 in the parent's list is
        // SARA.
        hijos.getOnItemLongClickListener().onItemLongClick(hijos, null, 0, 0);
        Dialog eliminar = ShadowDialog.getLatestDialog();
        assertEquals("¿Deseas Eliminar a SARA de tu lista de hijos?", ((TextView) eliminar.findViewById(R.id.txtEliminar)).getText().toString());
        eliminar.findViewById(R.id.btnEliminar).performClick();
        // Deletion completes later, so the test waits until the stored list drops to one before
        // checking the adapter.
        esperar(() -> consultarHijos().length() == 1);
        assertEquals(1, hijos.getAdapter().getCount());
        // The expected text is the first name, second name, first surname and second surname
        // joined by single spaces, so the two empty parts give "JUAN  PEREZ ".
        assertEquals("JUAN  PEREZ ", nombre(hijos, 0));

        tocar(inicio, R.id.btnCerrarSesionPadres);
        siguiente(inicio, IniciarSesion.class);
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void agregarHijoSinAcudienteOSinListaDeColegios() throws Exception {
        registrar("GuardarUsuarioint", "{'NroDocumento':'1001','PrimerNombre':'SARA','SegundoNombre':'','PrimerApellido':'LOPEZ',"
                + "'SegundoApellido':'','Correo':'sara@correo.example','Grado':'Quinto','idEscuela':1}");
        // The add-child screen is started with an e-mail that has no parent record, so tapping a
        // student shows a toast instead of linking them.
        AgregarHijos agregar = Robolectric.buildActivity(AgregarHijos.class, new Intent().putExtra("Correo", "nadie@correo.example")).setup().get();
        esperar(() -> ((Spinner) agregar.findViewById(R.id.spnIntitucionAH)).getAdapter() != null);
        ((Spinner) agregar.findViewById(R.id.spnGradoAH)).setSelection(6);
        tocar(agregar, R.id.btnBuscarAH);
        tocarFila(agregar.findViewById(R.id.listviewPadresAH), 0);
        assertEquals("No se encontro acudiente", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The service is stopped before the screen opens, so the school list fails to load, no
        // school is chosen, and the search is refused with its own toast.
        api.detener();
        AgregarHijos sinColegios = abrir(AgregarHijos.class);
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error cargar lista"));
        ((Spinner) sinColegios.findViewById(R.id.spnGradoAH)).setSelection(6);
        tocar(sinColegios, R.id.btnBuscarAH);
        assertEquals("Por favor, Elija una institución", ShadowToast.getTextOfLatestToast());
    }

    private static JSONArray consultarHijos() {
        try {
            // The parent's e-mail goes into the query string with '@' percent-encoded as %40.
            return new JSONArray(consultar("ConsultarHijoXIdAcudiente?datos=marta%40correo.example"));
        } catch (Exception e) {
            // Checked exceptions are wrapped, so the helper can be called inside an esperar
            // lambda.
            throw new RuntimeException(e);
        }
    }
}
