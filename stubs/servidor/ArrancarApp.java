/*
 * Stand-in for the Android device: starts the app's launcher (SplashScreen) on the Robolectric host,
 * with the stubs/ API and a local GreenMail SMTP server running, prints what each screen shows and
 * saves a PNG screenshot of it under target/. Run: mvn -q test -Dtest=ArrancarApp
 */
package servidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalbetro.alcaldiadetaraza.SplashScreen;
import com.jalbetro.alcaldiadetaraza.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Sets Utils' SMTP host and port to a local GreenMail server with authentication off, runs
 * SplashScreen and prints and captures it, then idles the main looper four seconds and builds the
 * activity the splash started, and shows that too; both servers stop in the finally block even
 * when a step throws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrancarApp {

    @Test
    public void arrancar() throws Exception {
        ServidorApi api = ServidorApi.iniciar();
        GreenMail correo = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        correo.start();
        Utils.SMTP_HOST = "localhost";
        Utils.SMTP_PORT = correo.getSmtp().getPort();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            mostrar(splash, "splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Activity inicial = Robolectric.buildActivity(Class.forName(shadowOf(splash).getNextStartedActivity()
                    .getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            mostrar(inicial, "inicial");
        } finally {
            correo.stop();
            api.detener();
        }
    }

    private static void mostrar(Activity pantalla, String nombre) throws Exception {
        View raiz = pantalla.getWindow().getDecorView();
        System.out.println("== " + pantalla.getClass().getSimpleName() + " ==");
        describir(raiz);
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        String archivo = "target/pantalla-" + nombre + ".png";
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("captura: " + archivo);
    }

    private static void describir(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            System.out.println("  [imagen " + v.getResources().getResourceEntryName(v.getId()) + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
