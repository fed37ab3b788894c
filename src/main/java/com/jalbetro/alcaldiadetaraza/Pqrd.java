/*
 * Reuses Canales but ignores the "urlCanal" extra. cargar always loads Utils.PQRDS; when that is
 * empty, it shows a toast and finishes before any WebView setup.
 */
package com.jalbetro.alcaldiadetaraza;

import android.widget.Toast;

/**
 * Canal de PQRD: carga Utils.PQRDS como Canales; mientras esa direccion este vacia avisa que no
 * estan disponibles y se cierra.
 */
public class Pqrd extends Canales {

    @Override
    protected void cargar(String url) {
        if (Utils.PQRDS.isEmpty()) {
            Toast.makeText(this, Utils.pqrdNoDisponibles, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        super.cargar(Utils.PQRDS);
    }
}
