/*
 * Taps each of the four menu images in turn and expects the matching screen to be the next
 * activity started from the menu.
 */
package com.jalbetro.alcaldiadetaraza;

import com.jalbetro.alcaldiadetaraza.educacion.Educacion;
import com.jalbetro.alcaldiadetaraza.educacion.MiPerfil;
import com.jalbetro.alcaldiadetaraza.pagos.Pagos;

import org.junit.Test;

public class MainActivityTest extends BaseDePrueba {

    @Test
    public void elMenuAbreTramitesPagosEducacionYMiPerfil() {
        MainActivity menu = abrir(MainActivity.class);
        tocar(menu, R.id.ivTramiServicios);
        siguiente(menu, TramiServicios.class);
        tocar(menu, R.id.ivPagos);
        siguiente(menu, Pagos.class);
        tocar(menu, R.id.ivEducacion);
        siguiente(menu, Educacion.class);
        tocar(menu, R.id.ivMiPerfil);
        siguiente(menu, MiPerfil.class);
    }
}
