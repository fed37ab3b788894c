/*
 * Advances the main looper in two steps to pin down the splash delay. At 3900 ms the screen is
 * still open. After 200 ms more, at 4100 ms in total, it has started Inicial and is finishing.
 */
package com.jalbetro.alcaldiadetaraza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class SplashScreenTest extends BaseDePrueba {

    @Test
    public void muestraElGifYAbreInicialALosCuatroSegundos() {
        SplashScreen splash = abrir(SplashScreen.class);
        assertTrue(splash.findViewById(R.id.gifTramiApp).isShown());

        // idleFor runs only the tasks due within the given time, so this proves the switch is
        // scheduled later than 3900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        siguiente(splash, Inicial.class);
        assertTrue(splash.isFinishing());
    }
}
