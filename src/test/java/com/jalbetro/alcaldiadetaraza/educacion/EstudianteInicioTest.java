/*
 * Seeds three students, two in Quinto at school 1 and one in Sexto, plus a teacher assigned to
 * Quinto at school 1, then signs in as SARA. It checks her name and her 8×8 photo decoded from
 * Base64. It checks the two classmates, where a tap starts EstudiantesDescripcion with JUAN's
 * phone and id. It checks the single teacher, who opens DocentesDescripcion with an email intent,
 * and sign-out, which clears the stored email.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

public class EstudianteInicioTest extends BaseDePrueba {

    /**
     * Encodes a blank 8×8 PNG as Base64 with NO_WRAP, so the JSON string holds no line breaks. Its
     * width of 8 is what the profile image wait looks for.
     */
    static String foto() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void fotoCompanerosProfesoresYCerrarSesion() throws Exception {
        registrar("GuardarUsuarioint", "{'NroDocumento':'1001','PrimerNombre':'SARA','PrimerApellido':'LOPEZ','Correo':'sara@correo.example',"
                + "'Contrasena':'s1','Grado':'Quinto','idEscuela':1,'Foto':'" + foto() + "'}");
        registrar("GuardarUsuarioint", "{'NroDocumento':'1002','PrimerNombre':'JUAN','PrimerApellido':'PEREZ','Correo':'juan@correo.example',"
                + "'Telefono':'3005556677','Contrasena':'j1','Grado':'Quinto','idEscuela':1}");
        registrar("GuardarUsuarioint", "{'NroDocumento':'1003','PrimerNombre':'ANA','Correo':'ana@correo.example','Grado':'Sexto','idEscuela':1}");
        registrar("GuardarProfesor", "{'NroDocumento':'7001','PrimerNombre':'LUIS','SegundoNombre':'','PrimerApellido':'GOMEZ','Correo':'luis@correo.example'}");
        // Links LUIS to Quinto at idEscuela 1 through the service; the @ in the email is
        // URL-encoded as %40.
        consultar("GuardarProfesorXEscuela?correo=luis%40correo.example&idEscuela=1&grado=Quinto");

        EstudianteInicio inicio = Robolectric.buildActivity(EstudianteInicio.class, iniciarSesion("sara@correo.example", "s1")).setup().get();
        assertEquals("SARA", ((TextView) inicio.findViewById(R.id.nombreEstudiantemsg)).getText().toString());
        ImageView perfil = inicio.findViewById(R.id.imgPerfil);
        // The photo is decoded asynchronously, so the test waits until the drawable's bitmap is 8
        // pixels wide.
        esperar(() -> ((BitmapDrawable) perfil.getDrawable()).getBitmap().getWidth() == 8);

        ListView lista = inicio.findViewById(R.id.listview);
        tocar(inicio, R.id.btnMisCompas);
        TextView fila = tocarFila(lista, 1).findViewById(R.id.nombreUsuario);
        assertEquals("JUAN  PEREZ ", fila.getText().toString());
        // Only the two Quinto students of school 1 are listed, with JUAN at row 1; ANA, in Sexto,
        // is left out.
        assertEquals(2, lista.getAdapter().getCount());
        Intent companero = shadowOf(inicio).getNextStartedActivity();
        assertEquals(EstudiantesDescripcion.class.getName(), companero.getComponent().getClassName());
        assertEquals("3005556677", companero.getStringExtra("celular"));
        assertEquals("2", companero.getStringExtra("Idestudiante"));

        // the list lays itself out again before the teachers arrive
        inicio.findViewById(R.id.btnMisprofesores).performClick();
        lista.layout(lista.getLeft(), lista.getTop(), lista.getRight(), lista.getBottom() + 1);
        // Runs the main-looper work queued by the teachers button and the new layout, so the list
        // holds teachers before a row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tocarFila(lista, 0);
        // One teacher, LUIS, is assigned to this grade and school.
        assertEquals(1, lista.getAdapter().getCount());
        DocentesDescripcion profesor = siguiente(inicio, DocentesDescripcion.class);
        // The trailing space comes from LUIS's empty second name joined after his first name.
        assertEquals("LUIS ", ((TextView) profesor.findViewById(R.id.txtNombreProfesor)).getText().toString());
        profesor.EnviarEmail(null);
        assertEquals("mailto:luis@correo.example", shadowOf(profesor).getNextStartedActivity().getDataString());

        tocar(inicio, R.id.btnCerrarSesion);
        siguiente(inicio, IniciarSesion.class);
        assertTrue(inicio.isFinishing());
        // After sign-out the Preferencias email key reads back as null.
        assertEquals(null, inicio.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getString("email", null));
    }
}
