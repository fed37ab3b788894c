/*
 * Registers one student with no guardian and no photo on the test service. It then opens
 * EstudiantesDescripcion with her data as extras and checks the placeholder guardian text, the
 * hidden guardian WhatsApp button and the default usuario drawable. Finally it checks the
 * WhatsApp, email and dial intents built from those extras.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.BaseDePrueba;
import com.jalbetro.alcaldiadetaraza.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DescripcionTest extends BaseDePrueba {

    @Test
    public void estudianteSinAcudienteNiFotoYSusContactos() throws Exception {
        registrar("GuardarUsuarioint", "{'NroDocumento':'1001','PrimerNombre':'SARA','Correo':'sara@correo.example','Grado':'Quinto','idEscuela':1}");
        Intent datos = new Intent().putExtra("primernombre", "SARA").putExtra("segundonombre", "").putExtra("primerapellido", "LOPEZ")
                .putExtra("segundoapellido", "").putExtra("email", "sara@correo.example").putExtra("celular", "3004445566")
                .putExtra("Idestudiante", "1");
        EstudiantesDescripcion sara = Robolectric.buildActivity(EstudiantesDescripcion.class, datos).setup().get();
        TextView acudiente = sara.findViewById(R.id.nombreAcudiente);
        // The guardian name is filled asynchronously, so the test waits for non-empty text before
        // asserting.
        esperar(() -> acudiente.getText().length() > 0);
        assertEquals("Este estudiante aún no tiene acudientes asociados", acudiente.getText().toString());
        assertEquals(View.GONE, sara.findViewById(R.id.btnwhatsappAcudiente).getVisibility());
        // The profile image also arrives asynchronously; the test waits until it is the usuario
        // drawable.
        esperar(() -> shadowOf(((ImageView) sara.findViewById(R.id.imgPerfilDescripcion)).getDrawable()).getCreatedFromResId() == R.drawable.usuario);

        sara.EnviarWP(null);
        // The celular extra gets a +57 prefix in the WhatsApp URI. The email and dial intents
        // below use the email and number unchanged.
        assertEquals("whatsapp://send?phone=+573004445566&text=", shadowOf(sara).getNextStartedActivity().getDataString());
        sara.EnviarEmail(null);
        Intent email = shadowOf(sara).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:sara@correo.example", email.getDataString());
        sara.EnviarTelefono(null);
        Intent telefono = shadowOf(sara).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, telefono.getAction());
        assertEquals("tel:3004445566", telefono.getDataString());
    }
}
