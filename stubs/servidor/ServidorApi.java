/*
 * Stand-in for the municipal API that the app calls under the hosts apidatamovil.example,
 * api.tramites.example, api-tramites.example, api.example and servicio.example, and for the
 * payment service behind /api/Pagos/Predial (a billing stand-in: it records each request and
 * answers a reference; it never takes money). Users, students, guardians and teacher pairs live in
 * memory; the schools come from stubs/colegios.csv. The app's URLs stay as written: iniciar()
 * points the JVM's https.proxyHost/https.proxyPort at a local tunnel to this HTTPS server, whose
 * certificate for those hosts is made once per JVM and put in the JVM's trust store.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HeldCertificate;

/**
 * Every request passes through the synchronized atender, so the in-memory lists change one request
 * at a time. ListaColegios is answered from the CSV map, and responder handles the rest: a null
 * result becomes a 404, a String is sent as plain text, and anything else is sent as JSON. Student
 * ids count up from 1 per instance. Nothing persists, so each iniciar starts empty apart from the
 * schools.
 */
public class ServidorApi {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final char[] CLAVE = "servidor".toCharArray();

    private final HttpsServer server;
    private final ServerSocket tunel;
    private final JsonObject colegios;
    private final List<JsonObject> usuarios = new ArrayList<>();
    private final List<String[]> profesorXEscuela = new ArrayList<>();
    private final List<JsonObject> pagos = new ArrayList<>();
    private int siguienteIdEstudiante = 1;

    private ServidorApi() throws IOException {
        colegios = new JsonObject();
        try (BufferedReader datos = new BufferedReader(new InputStreamReader(
                ServidorApi.class.getResourceAsStream("/colegios.csv"), StandardCharsets.UTF_8))) {
            for (String linea = datos.readLine(); linea != null; linea = datos.readLine()) {
                String[] c = linea.split(";");
                if (!linea.startsWith("#")) {
                    if (!colegios.has(c[0])) {
                        colegios.add(c[0], new JsonArray());
                    }
                    colegios.getAsJsonArray(c[0]).add(objeto("Id", c[1], "Nombre", c[2]));
                }
            }
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::atender);
        // a thread per exchange, so that one connection's TLS handshake never holds up another's
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        tunel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::tunelar).start();
    }

    /** The server's TLS context; its certificate is made once per JVM, as Robolectric may load this class again. */
    private static SSLContext tls() throws IOException {
        try {
            KeyStore llaves = (KeyStore) System.getProperties().get("servidor.llaves");
            if (llaves == null) {
                HeldCertificate certificado = new HeldCertificate.Builder().duration(1, TimeUnit.DAYS)
                        .addSubjectAlternativeName("apidatamovil.example").addSubjectAlternativeName("api.tramites.example")
                        .addSubjectAlternativeName("api-tramites.example").addSubjectAlternativeName("api.example")
                        .addSubjectAlternativeName("servicio.example").build();
                llaves = KeyStore.getInstance("PKCS12");
                llaves.load(null, null);
                llaves.setKeyEntry("api", certificado.keyPair().getPrivate(), CLAVE, new Certificate[] {certificado.certificate()});
                KeyStore confianza = KeyStore.getInstance("PKCS12");
                confianza.load(null, null);
                confianza.setCertificateEntry("api", certificado.certificate());
                File archivo = File.createTempFile("confianza", ".p12");
                archivo.deleteOnExit();
                try (FileOutputStream out = new FileOutputStream(archivo)) {
                    confianza.store(out, CLAVE);
                }
                System.setProperty("javax.net.ssl.trustStore", archivo.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", new String(CLAVE));
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.getProperties().put("servidor.llaves", llaves);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(llaves, CLAVE);
            SSLContext contexto = SSLContext.getInstance("TLS");
            contexto.init(kmf.getKeyManagers(), null, null);
            return contexto;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A proxy that answers CONNECT and passes the bytes on to the HTTPS server. */
    private void tunelar() {
        while (true) {
            try {
                Socket cliente = tunel.accept();
                new Thread(() -> conectar(cliente)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void conectar(Socket cliente) {
        try (Socket c = cliente; Socket destino = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // The CONNECT headers end at four CR or LF bytes in a row, so any other byte resets
            // the count; only then does the client get its 200 reply and the two-way copy begin.
            for (int fin = 0; fin < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                fin = b == '\r' || b == '\n' ? fin + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread vuelta = new Thread(() -> copiar(destino, c));
            vuelta.start();
            copiar(c, destino);
            vuelta.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void copiar(Socket de, Socket a) {
        try {
            de.getInputStream().transferTo(a.getOutputStream());
            a.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** Starts the API on a free local port and sends the JVM's HTTP traffic to it. */
    public static ServidorApi iniciar() throws IOException {
        ServidorApi api = new ServidorApi();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.tunel.getLocalPort()));
        return api;
    }

    public void detener() {
        try {
            tunel.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    /** The payment requests received, in order. */
    public synchronized List<JsonObject> pagos() {
        return new ArrayList<>(pagos);
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
        Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
        JsonObject cuerpo = "POST".equals(ex.getRequestMethod())
                ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        Object respuesta;
        if (ruta.startsWith("Usuario/ListaColegios/")) {
            JsonElement lista = colegios.get(ruta.substring("Usuario/ListaColegios/".length()));
            respuesta = lista == null ? new JsonArray() : lista;
        } else {
            respuesta = responder(ruta, q, cuerpo);
        }
        if (respuesta == null) {
            enviar(ex, 404, "text/plain", "no encontrado");
        } else if (respuesta instanceof String) {
            enviar(ex, 200, "text/plain", (String) respuesta);
        } else {
            enviar(ex, 200, "application/json", GSON.toJson((JsonElement) respuesta));
        }
    }

    private Object responder(String ruta, Map<String, String> q, JsonObject cuerpo) {
        switch (ruta) {
            case "Usuario/ConsultarUsuario":
                return consultarUsuario(q.get("usuario"));
            case "Usuario/GuardarProfesor":
                return guardar(cuerpo, "PROFESOR");
            case "Usuario/GuardarPadres":
                return guardar(cuerpo, "ACUDIENTE");
            case "Usuario/GuardarUsuarioint":
                return guardar(cuerpo, "ESTUDIANTE");
            case "Usuario/ConsultarGrado": {
                JsonArray lista = new JsonArray();
                for (JsonObject u : usuarios) {
                    if (esEstudiante(u) && q.get("grado").equals(texto(u, "Grado"))
                            && q.get("idEscuela").equals(texto(u, "idEscuela"))) {
                        lista.add(alumno(u));
                    }
                }
                return lista;
            }
            case "Usuario/ConsultarFoto": {
                JsonObject u = estudiante(q.get("idEstudiante"));
                return unico(objeto("Foto", u == null ? "" : foto(u)));
            }
            case "Usuario/sp_ED_ConsultarProfesorXEscuela": {
                JsonArray lista = new JsonArray();
                for (JsonObject u : usuarios) {
                    if ("PROFESOR".equals(texto(u, "TipoUsuario")) && tieneEscuela(texto(u, "Correo"), q.get("idInstitucion"))) {
                        lista.add(persona(u, true));
                    }
                }
                return lista;
            }
            case "Usuario/sp_ED_ConsultarAcudienteXEstudiante": {
                JsonObject u = estudiante(q.get("idEstudiante"));
                JsonObject acudiente = u == null ? null : buscar(texto(u, "Acudiente"));
                return unico(acudiente == null
                        ? objeto("PrimerNombre", null, "SegundoNombre", null, "PrimerApellido", null, "SegundoApellido", null, "Telefono", null)
                        : persona(acudiente, false));
            }
            case "Usuario/AcudienteXHijo": {
                JsonObject acudiente = buscar(texto(cuerpo, "Correo"));
                JsonObject u = estudiante(texto(cuerpo, "idEstudiante"));
                if (acudiente == null || !"ACUDIENTE".equals(texto(acudiente, "TipoUsuario"))) {
                    return "1";
                }
                if (u == null) {
                    return "2";
                }
                u.addProperty("Acudiente", texto(acudiente, "Correo"));
                return "0";
            }
            case "Usuario/ConsultarHijoXIdAcudiente": {
                JsonArray lista = new JsonArray();
                for (JsonObject u : usuarios) {
                    if (esEstudiante(u) && q.get("datos").equalsIgnoreCase(String.valueOf(texto(u, "Acudiente")))) {
                        lista.add(alumno(u));
                    }
                }
                return lista;
            }
            case "Usuario/EliminarIdAcudiente": {
                JsonObject u = estudiante(q.get("idEstudiante"));
                if (u == null) {
                    return "1";
                }
                u.add("Acudiente", JsonNull.INSTANCE);
                return "0";
            }
            case "Usuario/GuardarProfesorXEscuela": {
                if (tieneEscuelaYGrado(q.get("correo"), q.get("idEscuela"), q.get("grado"))) {
                    return "1";
                }
                profesorXEscuela.add(new String[]{q.get("correo"), q.get("idEscuela"), q.get("grado")});
                return "0";
            }
            case "Usuario/ConsultarEscuelaXProfesor": {
                JsonArray lista = new JsonArray();
                for (String[] p : profesorXEscuela) {
                    if (p[0].equalsIgnoreCase(q.get("correo"))) {
                        lista.add(objeto("Grado", p[2], "Nombre", nombreColegio(p[1]), "idEscuela", p[1]));
                    }
                }
                return lista;
            }
            case "Pagos/Predial": {
                pagos.add(cuerpo);
                // The reference counts all payments recorded so far. For example, the third
                // payment with CodigoEntidad 7 gives PRD-7-000003.
                return String.format("PRD-%s-%06d", texto(cuerpo, "CodigoEntidad"), pagos.size());
            }
            default:
                return null;
        }
    }

    private JsonArray consultarUsuario(String correo) {
        JsonObject u = buscar(correo);
        if (u == null) {
            return unico(objeto("TipoUsuario", null, "Contrasena", null, "PrimerNombre", null, "Grado", null, "Resultado", null,
                    "idEscuela", null, "IdEstudiante", null, "Foto", null, "Telefono", null));
        }
        return unico(objeto("TipoUsuario", texto(u, "TipoUsuario"), "Contrasena", texto(u, "Contrasena"),
                "PrimerNombre", texto(u, "PrimerNombre"), "Grado", texto(u, "Grado"), "Resultado", texto(u, "Resultado"),
                "idEscuela", texto(u, "idEscuela"), "IdEstudiante", texto(u, "IdEstudiante"), "Foto", foto(u),
                "Telefono", texto(u, "Telefono")));
    }

    // 0 guardado, 1 correo ya registrado, 2 documento ya registrado, 3 no se pudo guardar
    private String guardar(JsonObject datos, String tipoUsuario) {
        String correo = texto(datos, "Correo");
        if (correo == null || correo.isEmpty()) {
            return "3";
        }
        if (buscar(correo) != null) {
            return "1";
        }
        String documento = texto(datos, "NroDocumento");
        for (JsonObject u : usuarios) {
            if (documento != null && documento.equals(texto(u, "NroDocumento"))) {
                return "2";
            }
        }
        datos.addProperty("TipoUsuario", tipoUsuario);
        if ("ESTUDIANTE".equals(tipoUsuario)) {
            datos.addProperty("IdEstudiante", siguienteIdEstudiante++);
        }
        usuarios.add(datos);
        return "0";
    }

    private JsonObject alumno(JsonObject u) {
        return objeto("Id", texto(u, "IdEstudiante"), "IdEstudiante", texto(u, "IdEstudiante"),
                "PrimerNombre", texto(u, "PrimerNombre"), "SegundoNombre", texto(u, "SegundoNombre"),
                "PrimerApellido", texto(u, "PrimerApellido"), "SegundoApellido", texto(u, "SegundoApellido"),
                "Correo", texto(u, "Correo"), "Telefono", texto(u, "Telefono"), "Foto", foto(u));
    }

    private JsonObject persona(JsonObject u, boolean conCorreo) {
        JsonObject o = objeto("PrimerNombre", texto(u, "PrimerNombre"), "SegundoNombre", texto(u, "SegundoNombre"),
                "PrimerApellido", texto(u, "PrimerApellido"), "SegundoApellido", texto(u, "SegundoApellido"),
                "Telefono", texto(u, "Telefono"));
        if (conCorreo) {
            o.addProperty("Correo", texto(u, "Correo"));
        }
        return o;
    }

    private JsonObject buscar(String correo) {
        for (JsonObject u : usuarios) {
            if (correo != null && correo.equalsIgnoreCase(texto(u, "Correo"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject estudiante(String id) {
        for (JsonObject u : usuarios) {
            if (esEstudiante(u) && texto(u, "IdEstudiante").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private boolean esEstudiante(JsonObject u) {
        return "ESTUDIANTE".equals(texto(u, "TipoUsuario"));
    }

    private boolean tieneEscuela(String correo, String idEscuela) {
        for (String[] p : profesorXEscuela) {
            if (p[0].equalsIgnoreCase(correo) && p[1].equals(idEscuela)) {
                return true;
            }
        }
        return false;
    }

    private boolean tieneEscuelaYGrado(String correo, String idEscuela, String grado) {
        for (String[] p : profesorXEscuela) {
            if (p[0].equalsIgnoreCase(correo) && p[1].equals(idEscuela) && p[2].equals(grado)) {
                return true;
            }
        }
        return false;
    }

    private String nombreColegio(String id) {
        for (Map.Entry<String, JsonElement> municipio : colegios.entrySet()) {
            for (JsonElement c : municipio.getValue().getAsJsonArray()) {
                if (texto(c.getAsJsonObject(), "Id").equals(id)) {
                    return texto(c.getAsJsonObject(), "Nombre");
                }
            }
        }
        return null;
    }

    private static String foto(JsonObject u) {
        String foto = texto(u, "Foto");
        return foto == null ? "" : foto;
    }

    private static String texto(JsonObject o, String clave) {
        JsonElement e = o == null ? null : o.get(clave);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject objeto(String... clavesYValores) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < clavesYValores.length; i += 2) {
            o.addProperty(clavesYValores[i], clavesYValores[i + 1]);
        }
        return o;
    }

    private static JsonArray unico(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static Map<String, String> parametros(String query) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int i = par.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void enviar(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
