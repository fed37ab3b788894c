/*
 * Shared base for Robolectric tests. Before each test it starts the API server and a GreenMail
 * SMTP server on a free port, points Utils at that port, and grants storage and camera
 * permissions; after each test it waits for pending AsyncTasks and stops both servers. Static
 * helpers open screens, type into fields, tap views and list rows, and poll the main looper with
 * esperar until background results show up. That polling is needed because AsyncTasks run on real
 * threads, while the main looper only advances when idled. iniciarSesion combines these helpers to
 * log in through the real screen.
 */
package com.jalbetro.alcaldiadetaraza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.educacion.IniciarSesion;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import servidor.ServidorApi;

/** Starts the stubs/ API and a local GreenMail for each test, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseDePrueba {

    protected ServidorApi api;
    protected GreenMail correo;

    @Before
    public void iniciarServicios() throws Exception {
        api = ServidorApi.iniciar();
        // dynamicPort avoids port clashes between runs, and disabled authentication lets the login
        // that MailApi sends succeed.
        correo = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        correo.start();
        // Utils is set before any screen sends mail, because MailApi reads these fields at send
        // time.
        Utils.SMTP_HOST = "localhost";
        Utils.SMTP_PORT = correo.getSmtp().getPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void detenerServicios() throws Exception {
        // The screens' AsyncTasks run one after another: those the test left end here, not in the next test
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nada) {
                return null;
            }
        }.execute().get(60, TimeUnit.SECONDS);
        // Idling delivers the onPostExecute calls those tasks posted before the servers shut down.
        shadowOf(Looper.getMainLooper()).idle();
        correo.stop();
        api.detener();
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void esperar(BooleanSupplier condicion) {
        // Time limit of 40 seconds. Each pass idles the looper so posted results are delivered,
        // checks the condition, then sleeps 20 ms.
        long fin = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen that the activity started last, created as the app would create it. */
    public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Building from the real intent passes its extras to the new screen, just as the app
        // would.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    public static <T extends Activity> T abrir(Class<T> clase) {
        return Robolectric.buildActivity(clase).setup().get();
    }

    /** Makes the app see no active network. */
    public static void sinRed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Inicial's option 1 replies with the payments-unavailable message
        // instead of opening Pagos.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Makes the app see Wi-Fi on a device with no mobile radio (a Wi-Fi only tablet). */
    public static void soloWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected and available and clears the mobile entry, so a lookup for
        // TYPE_MOBILE returns null.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Registers a user through the API as the registration screens do ("GuardarProfesor", ...). */
    public static String registrar(String ruta, String json) throws IOException {
        // Posts JSON directly to the API and returns the raw body, without going through any
        // screen.
        Request request = new Request.Builder().url("https://api.example/api/Usuario/" + ruta)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** What the API answers to a GET, as the app's screens read it. */
    public static String consultar(String rutaYParametros) throws IOException {
        Request request = new Request.Builder().url("https://api.example/api/Usuario/" + rutaYParametros).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Logs in through IniciarSesion and returns the screen it opens (null when it opens none). */
    public static Intent iniciarSesion(String email, String contrasena) {
        IniciarSesion sesion = abrir(IniciarSesion.class);
        escribir(sesion, R.id.etCorreoInicioSesion, email);
        escribir(sesion, R.id.etContrasena, contrasena);
        tocar(sesion, R.id.btnAccederS);
        // Waits for either outcome: a started screen on success, or a toast on failure.
        esperar(() -> shadowOf(sesion).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // Returns null when only a toast appeared.
        return shadowOf(sesion).getNextStartedActivity();
    }

    /** Shows the row as the list would (the app's adapters set the click listener there) and taps it. */
    public static View tocarFila(ListView lista, int posicion) {
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > posicion);
        // getView with a null convertView builds a fresh row, so any listeners the adapter sets
        // there exist before the click.
        View fila = lista.getAdapter().getView(posicion, null, lista);
        // performItemClick calls the ListView's item click listener; in DocentesPasoDos, for
        // example, this opens the student list.
        lista.performItemClick(fila, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
        return fila;
    }

    public static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    public static void tocar(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread, but not AsyncTask background
        // work; use esperar for that.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
