/*
 * Teacher detail screen. onCreate fills the labels and profile picture from the launching intent's
 * extras, and the three view handlers reuse the stored email and celular fields to open WhatsApp,
 * an email app or the dialer.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbetro.alcaldiadetaraza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class DocentesDescripcion extends AppCompatActivity {
    CircleImageView imgPerfilDescripcionD;
    TextView txtNombreProfesor, txtApellidosProfesor, txtNumeroTelefonoProfesor, txtCorreoProfesor, nombreAcudiente;
    ImageView btnwhatsappAcudiente;
    String email, celular, Idestudiante, primernombreAcudiente, segundonombreAcudiente, primerapellidoAcudiente, segundoapellidoAcudiente, celularAcudiente;
    public ArrayList data = new ArrayList();
    public JSONArray obj;
    public ArrayAdapter<String> arrayAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docentes_descripcion);

        // All view binding happens inside this block, so without an intent the views stay unbound.
        Intent intent = getIntent();
        if (intent != null) {
            String primernombre = intent.getStringExtra("primernombre");
            String segundonombre = intent.getStringExtra("segundonombre");
            String primerapellido = intent.getStringExtra("primerapellido");
            String segundoapellido = intent.getStringExtra("segundoapellido");
            email = intent.getStringExtra("email");
            celular = intent.getStringExtra("celular");
            // Falls back to the usuario drawable when the caller sends no image id.
            int imageId = intent.getIntExtra("imageId", R.drawable.usuario);

            // Missing extras come back null and concatenation prints them, so "Ana" with a null
            // segundonombre shows "Ana null".
            String nombres = primernombre + " " + segundonombre;
            String apellidos = primerapellido + " " + segundoapellido;

            txtNombreProfesor = (TextView) findViewById(R.id.txtNombreProfesor);
            txtApellidosProfesor = (TextView) findViewById(R.id.txtApellidosProfesor);
            txtNumeroTelefonoProfesor = (TextView) findViewById(R.id.txtNumeroTelefonoProfesor);
            txtCorreoProfesor = (TextView) findViewById(R.id.txtCorreoProfesor);
            imgPerfilDescripcionD = (CircleImageView) findViewById(R.id.imgPerfilDescripcionD);

            txtNombreProfesor.setText(nombres);
            txtApellidosProfesor.setText(apellidos);
            txtNumeroTelefonoProfesor.setText(celular);
            txtCorreoProfesor.setText(email);
            imgPerfilDescripcionD.setImageResource(imageId);
        }

    }

    //Metodo para comunicarse con el profesor via whatsapp
    public void EnviarWP(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The +57 prefix is added to the stored number, so "3001234567" becomes
        // phone=+573001234567 with an empty message. A null celular becomes the text null.
        i.setData(Uri.parse("whatsapp://send?phone=+57" + celular + "&text="));
        startActivity(i);
    }

    //Metodo para enviar un correo
    public void EnviarEmail(View view) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mailto. The
        // address is inserted without encoding.
        i.setData(Uri.parse("mailto:" + email));
        startActivity(i);
    }

    //Metodo para llamar al docente
    public void EnviarTelefono(View view) {
        Intent i = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer and does not place the call.
        i.setData(Uri.parse("tel:" + celular));
        startActivity(i);
    }
}
