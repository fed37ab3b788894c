/*
 * Lets the user choose a profile photo, either from the camera or from the document picker, and
 * passes it on with the personal data received from the previous screen. onCreate copies the
 * incoming extras into fields and wires three buttons. tomarFoto and seleccionarImagen launch the
 * outside activity, and onActivityResult shows the chosen image in the round view and keeps its
 * URI in image_uri. SiguienteFT and the back key both send every received value plus that URI to
 * EstudiantesPasoDos and close this screen.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jalbetro.alcaldiadetaraza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;

public class Foto extends AppCompatActivity {

    //Inicializar valores
    public ImageView btnTomarFoto, btnGaleria,btnSiguiente;
    /**
     * Null until onActivityResult stores a picked or saved photo. While it is null, the URI sent
     * on is the uriString that arrived with the intent, so an earlier choice survives a visit
     * where nothing new is picked.
     */
    Uri image_uri;
    private static final int CAMERA_REQUEST_CODE = 200;
    private static final int IMAGE_PICK_RESULT_CODE = 1;

    private static final String CARPETA_PRINCIPAL = "MisImagenes/";
    private static final String CARPETA_IMAGEN = "imagenes";
    private static final String DIRECTORIO_IMAGEN = CARPETA_PRINCIPAL + CARPETA_IMAGEN;

    Bitmap imgBitmap;
    String uriString;
    byte[] bytesArchivoAdjunto;
    byte[] bytes;
    String base64Archivo;
    String ret;
    CircleImageView imagenperfil;
    String uriStringTitulo;
    String nombreTitulo;
    String mimeType;
    String path;
    private String idTipoColegioSeleccionado, nombreGrado;
    private String Primernombre,documento, et_segundoNombreE,etprimerapellidoE,etsegundoapellidoE,etFechaNacimientoE,etCorreoEP,etcontrasena,etconfirmarcontrasena,etTelefono;

    String[] cameraPermission;
    String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request codes that onActivityResult uses to tell the two sources apart, so they must stay
     * distinct. For example, a camera result arrives with requestCode 100 and takes the second
     * branch.
     */
    int TOMAR_FOTO=100;
    int SELEC_IMAGEN=200;
    String CARPETA_RAIZ="MisFotos";
    String CARPETAS_IMAGENES="imagenes";
    String RUTA_IMAGEN=CARPETA_RAIZ+CARPETAS_IMAGENES;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);

        // getStringExtra gives null for any absent key, and that null is then forwarded unchanged
        // by SiguienteFT or onBackPressed.
        Intent intent=getIntent();
        documento= intent.getStringExtra("documento");
        Primernombre=intent.getStringExtra("Primernombre");
        et_segundoNombreE=intent.getStringExtra("et_segundoNombreE");
        etprimerapellidoE=intent.getStringExtra("etprimerapellidoE");
        etsegundoapellidoE=intent.getStringExtra("etsegundoapellidoE");
        etTelefono=intent.getStringExtra("etTelefono");
        etFechaNacimientoE=intent.getStringExtra("etFechaNacimientoE");
        idTipoColegioSeleccionado=intent.getStringExtra("idTipoColegioSeleccionado");
        nombreGrado=intent.getStringExtra("nombreGrado");
        uriString=intent.getStringExtra("image_uri");
        etCorreoEP=intent.getStringExtra("correo");
        etcontrasena=intent.getStringExtra("Contrasena");
        etconfirmarcontrasena=intent.getStringExtra("ConfirmarContrasena");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        imagenperfil = findViewById(R.id.imagenperfil);
        btnTomarFoto =findViewById(R.id.btnTomarFoto);
        btnGaleria =findViewById(R.id.btnGaleria);
        btnSiguiente=findViewById(R.id.btnSiguiente);

        // Asks for camera and storage access only when the camera is not yet granted. The request
        // is asynchronous, so the buttons below are wired without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }


        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tomarFoto();
            }
        });

        btnGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionarImagen();
            }
        });

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiguienteFT();
            }
        });
    }

    public void tomarFoto()
    {
        // Without an output URI the camera app returns only a small bitmap in the result extras
        // under "data", which onActivityResult reads.
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,TOMAR_FOTO);
    }

    public void seleccionarImagen()
    {
        // Opens the system document picker; the content URI of the chosen item comes back through
        // data.getData().
        Intent intent= new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        startActivityForResult(intent,SELEC_IMAGEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode , data);
        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the shown image and
        // image_uri as they were.
        if (resultCode==RESULT_OK && requestCode==SELEC_IMAGEN)
        {
            image_uri=data.getData();
            // Glide loads the URI off the main thread, shows btnfoto while loading and the
            // launcher drawable if loading fails, and crops the result to a circle.
            Glide.with(this)
                    .load(image_uri)
                    .placeholder(R.drawable.btnfoto)
                    .error(R.drawable.ic_launcher_foreground)
                    .circleCrop()
                    .into(imagenperfil);

        }
        else if (resultCode==RESULT_OK && requestCode==TOMAR_FOTO)
        {
            Bundle extras=data.getExtras();

            // The thumbnail is shown at once and then written to the media store, so that a URI
            // string can be passed to the next screen. If that write fails, image_uri becomes null
            // and the received uriString is forwarded instead.
            imgBitmap=(Bitmap) extras.get("data");
            imagenperfil.setImageBitmap(imgBitmap);
            image_uri= getImageUri(getApplicationContext(),imgBitmap);
        }
    }

    /**
     * Saves the bitmap as a new media store image titled MiFoto and returns its content URI, or
     * null when the store refuses it.
     */
    public Uri getImageUri(Context context, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG,100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "MiFoto", null);
        // insertImage answers null when the gallery did not take the photo
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Sends the data on under the same keys it was read with, so the next screen can read them
     * back. finish() removes this screen from the back stack.
     */
    public void SiguienteFT() {
        Intent intent = new Intent(this, EstudiantesPasoDos.class);
        intent.putExtra("image_uri",image_uri != null ? image_uri.toString() : uriString);
        intent.putExtra("documento",documento);
        intent.putExtra("Primernombre",Primernombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE);
        intent.putExtra("etprimerapellidoE",etprimerapellidoE);
        intent.putExtra("etsegundoapellidoE",etsegundoapellidoE);
        intent.putExtra("etTelefono",etTelefono);
        intent.putExtra("etFechaNacimientoE",etFechaNacimientoE);
        intent.putExtra("correo",etCorreoEP);
        intent.putExtra("idTipoColegioSeleccionado",idTipoColegioSeleccionado);
        intent.putExtra("nombreGrado",nombreGrado);
        intent.putExtra("ConfirmarContrasena",etconfirmarcontrasena);
        intent.putExtra("Contrasena",etcontrasena);
        startActivity(intent);
        finish();
    }

    /**
     * Back behaves exactly like SiguienteFT. Instead of returning to the previous screen, it opens
     * EstudiantesPasoDos with all the data, including any newly chosen photo, and closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, EstudiantesPasoDos.class);
        intent.putExtra("image_uri",image_uri != null ? image_uri.toString() : uriString);
        intent.putExtra("documento",documento);
        intent.putExtra("Primernombre",Primernombre);
        intent.putExtra("et_segundoNombreE",et_segundoNombreE);
        intent.putExtra("etprimerapellidoE",etprimerapellidoE);
        intent.putExtra("etsegundoapellidoE",etsegundoapellidoE);
        intent.putExtra("etTelefono",etTelefono);
        intent.putExtra("etFechaNacimientoE",etFechaNacimientoE);
        intent.putExtra("correo",etCorreoEP);
        intent.putExtra("idTipoColegioSeleccionado",idTipoColegioSeleccionado);
        intent.putExtra("nombreGrado",nombreGrado);
        intent.putExtra("ConfirmarContrasena",etconfirmarcontrasena);
        intent.putExtra("Contrasena",etcontrasena);
        startActivity(intent);
        finish();
    }
}
