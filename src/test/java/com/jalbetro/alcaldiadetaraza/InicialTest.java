/*
 * Robolectric tests for the Inicial chat screen. They read messages back out of its RecyclerView,
 * send numbered choices through the message box and send button, and check which activity each
 * choice starts or which reply appears when nothing can open. Utils.PQRDS is a shared static: one
 * test sets it, and the @After method clears it so the address never carries into another test.
 */
package com.jalbetro.alcaldiadetaraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbetro.alcaldiadetaraza.educacion.Docentes;
import com.jalbetro.alcaldiadetaraza.educacion.EstudiantesPasoUno;
import com.jalbetro.alcaldiadetaraza.educacion.RegistrarPadres;
import com.jalbetro.alcaldiadetaraza.pagos.Pagos;

import org.junit.After;
import org.junit.Test;

public class InicialTest extends BaseDePrueba {

    /**
     * Runs after every test, so tests that expect an empty PQRDS do not depend on the order in
     * which tests run.
     */
    @After
    public void sinPqrd() {
        Utils.PQRDS = "";
    }

    /**
     * Creates and binds a fresh holder for one adapter position and returns its text. A negative
     * position counts from the end, so -1 with 9 items reads position 8. View type 1 is read from
     * idTVUser and any other type from idTVBot.
     */
    private static String mensaje(Inicial inicial, int posicion) {
        RecyclerView rv = inicial.findViewById(R.id.idRVChats);
        RecyclerView.Adapter adapter = rv.getAdapter();
        int p = posicion < 0 ? adapter.getItemCount() + posicion : posicion;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(p));
        adapter.bindViewHolder(holder, p);
        return ((TextView) holder.itemView.findViewById(adapter.getItemViewType(p) == 1 ? R.id.idTVUser : R.id.idTVBot)).getText().toString();
    }

    private static void enviar(Inicial inicial, String texto) {
        escribir(inicial, R.id.idEdtMessage, texto);
        tocar(inicial, R.id.idBtnEnviar);
    }

    @Test
    public void elBotSaludaYOfreceLasSeisOpciones() {
        Inicial inicial = abrir(Inicial.class);
        // On opening, the chat holds eight bot messages before the user types anything.
        assertEquals(8, ((RecyclerView) inicial.findViewById(R.id.idRVChats)).getAdapter().getItemCount());
        assertEquals(Utils.presentacionBot, mensaje(inicial, 0));
        assertEquals(Utils.preguntaTramiteARealizar, mensaje(inicial, 1));
        assertEquals(Utils.educacionAcudiente, mensaje(inicial, 7));
    }

    @Test
    public void cadaNumeroAbreSuTramite() {
        // Set before the screen opens so that choices 2 and 3 have an address and start Pqrd.
        Utils.PQRDS = "https://pqrd.example/";
        Inicial inicial = abrir(Inicial.class);
        Object[][] rutas = {{"1", Pagos.class}, {"2", Pqrd.class}, {"3", Pqrd.class}, {"4", Docentes.class},
                {"5", EstudiantesPasoUno.class}, {"6", RegistrarPadres.class}};
        for (Object[] ruta : rutas) {
            enviar(inicial, (String) ruta[0]);
            // The user's own number is echoed as the last message.
            assertEquals(ruta[0], mensaje(inicial, -1));
            // getNextStartedActivity consumes the intent, so each loop pass sees only the activity
            // its own choice started.
            assertEquals(((Class<?>) ruta[1]).getName(), shadowOf(inicial).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void respondeCuandoNoHayTramiteQueAbrir() {
        // Without a network, choices 1 and 2 answer with an unavailability message instead of
        // opening a screen.
        sinRed();
        Inicial inicial = abrir(Inicial.class);
        enviar(inicial, "9");
        assertEquals(Utils.numeroNoValido, mensaje(inicial, -1));
        enviar(inicial, "1");
        assertEquals(Utils.pagosNoDisponibles, mensaje(inicial, -1));
        enviar(inicial, "2");
        assertEquals(Utils.pqrdNoDisponibles, mensaje(inicial, -1));
        // Neither the invalid number nor the two unavailable choices started anything.
        assertNull(shadowOf(inicial).getNextStartedActivity());
    }
}
