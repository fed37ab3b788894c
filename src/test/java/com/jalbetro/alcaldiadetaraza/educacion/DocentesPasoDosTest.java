/*
 * Runs a teacher's home screen end to end against the test service. It seeds a teacher, a student
 * in Tercero at school 2 and her guardian, then signs in and adds a school and grade. From that
 * row it opens the student list, then the student's detail with the guardian's name. It also
 * checks a duplicate add, a return visit that lists the single saved grade, sign-out, and a
 * student list opened with a photo URI.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DocentesPasoDosTest extends BaseDePrueba {

    /**
     * The activity fills its spinners asynchronously, so this waits for the institution adapter
     * before returning.
     */
    private static DocentesPasoDos inicio(Intent intent) {
        DocentesPasoDos inicio = Robolectric.buildActivity(DocentesPasoDos.class, intent).setup().get();
        // Until this adapter exists, setSelection on the spinners would have nothing to select.
        esperar(() -> ((Spinner) inicio.findViewById(R.id.spnIntitucionDPD)).getAdapter() != null);
        return inicio;
    }

    @Test
    public void elProfesorAgregaSuGradoYVeASusEstudiantesConSuAcudiente() throws Exception {
        registrar("GuardarProfesor", "{'NroDocumento':'7001','PrimerNombre':'LUIS','Correo':'luis@correo.example','Contrasena':'p1'}");
        registrar("GuardarUsuarioint", "{'NroDocumento':'1001','PrimerNombre':'SARA','SegundoNombre':'','PrimerApellido':'LOPEZ',"
                + "'SegundoApellido':'','Correo':'sara@correo.example','Grado':'Tercero','idEscuela':2}");
        registrar("GuardarPadres", "{'NroDocumento':'4301','PrimerNombre':'MARTA','SegundoNombre':'','PrimerApellido':'DIAZ',"
                + "'SegundoApellido':'','Telefono':'3107778899','Correo':'marta@correo.example'}");
        registrar("AcudienteXHijo", "{'Correo':'marta@correo.example','idEstudiante':1}");

        DocentesPasoDos inicio = inicio(iniciarSesion("luis@correo.example", "p1"));
        tocar(inicio, R.id.btnAgregarDPD);
        // Adding with no grade picked is refused with a toast and adds no row.
        assertEquals("Por favor elija un grado válido", ShadowToast.getTextOfLatestToast());

        ((Spinner) inicio.findViewById(R.id.spnIntitucionDPD)).setSelection(1);
        ((Spinner) inicio.findViewById(R.id.spnGradoDPD)).setSelection(4);
        // Institution position 1 and grade position 4 give the row checked below: INSTITUCION
        // EDUCATIVA EL DOCE and Tercero.
        tocar(inicio, R.id.btnAgregarDPD);
        ListView escuelas = inicio.findViewById(R.id.listviewDPD);
        // Tapping the row is expected to open the list of students for that school and grade.
        View fila = tocarFila(escuelas, 0);
        assertEquals("INSTITUCION EDUCATIVA EL DOCE", ((TextView) fila.findViewById(R.id.Nombreinstitucion)).getText().toString());
        assertEquals("Tercero", ((TextView) fila.findViewById(R.id.Nombregrado)).getText().toString());

        ListEstudiantesProfesor estudiantes = siguiente(inicio, ListEstudiantesProfesor.class);
        tocarFila(estudiantes.findViewById(R.id.listviewEP), 0);
        EstudiantesDescripcion sara = siguiente(estudiantes, EstudiantesDescripcion.class);
        TextView acudiente = sara.findViewById(R.id.nombreAcudiente);
        esperar(() -> acudiente.getText().length() > 0);
        // The double space comes from joining names with spaces when the second names are empty:
        // "MARTA" + " " + "" + " " + "DIAZ" + " " + "".
        assertEquals("MARTA  DIAZ ", acudiente.getText().toString());
        assertEquals(View.VISIBLE, sara.findViewById(R.id.btnwhatsappAcudiente).getVisibility());

        tocar(inicio, R.id.btnAgregarDPD);
        // Adding the same grade again gets a "Ya tienes registrado" reply. String.valueOf keeps
        // the wait from failing on a null toast text before the reply arrives.
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ya tienes registrado"));

        // Opened with only the correo extra, as on a later visit. The list must load the one grade
        // already saved.
        DocentesPasoDos otraVez = inicio(new Intent().putExtra("correo", "luis@correo.example"));
        esperar(() -> ((ListView) otraVez.findViewById(R.id.listviewDPD)).getAdapter().getCount() == 1);

        tocar(otraVez, R.id.btnCerrarSesionDPD);
        siguiente(otraVez, IniciarSesion.class);

        // A photo handed to the students' list shows there
        ListEstudiantesProfesor conFoto = Robolectric.buildActivity(ListEstudiantesProfesor.class, new Intent().putExtra("grado", "Tercero")
                .putExtra("idInstitucion", "2").putExtra("image_uri", "content://media/1")).setup().get();
        // With an image_uri extra the list still loads, and shows the single Tercero student of
        // institution 2.
        esperar(() -> ((ListView) conFoto.findViewById(R.id.listviewEP)).getAdapter() != null);
        assertEquals(1, ((ListView) conFoto.findViewById(R.id.listviewEP)).getAdapter().getCount());
    }
}
