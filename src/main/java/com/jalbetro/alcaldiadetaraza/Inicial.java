/*
 * Runs a scripted chat. onCreate posts the bot's greeting and the numbered options from Utils.
 * Enviar echoes what the user typed, then either opens the matching screen or replies with a bot
 * message. Every message goes through agregarMensaje, which appends it to the list shared with
 * ChatAdapter and scrolls to it. Any change to chatsModals should go through that method so the
 * adapter is notified.
 */
package com.jalbetro.alcaldiadetaraza;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbetro.alcaldiadetaraza.educacion.ChatAdapter;
import com.jalbetro.alcaldiadetaraza.educacion.ChatsModal;
import com.jalbetro.alcaldiadetaraza.educacion.Docentes;
import com.jalbetro.alcaldiadetaraza.educacion.EstudiantesPasoUno;
import com.jalbetro.alcaldiadetaraza.educacion.RegistrarPadres;
import com.jalbetro.alcaldiadetaraza.pagos.Pagos;

import java.util.ArrayList;

/**
 * Asesor en linea: el bot saluda, ofrece las opciones de Utils y lleva al tramite del numero que
 * escribe el usuario.
 */
public class Inicial extends AppCompatActivity {

    private RecyclerView idRVChats;
    private EditText idEdtMessage;
    /**
     * This list is shared with chatAdapter, which renders it. Entries are only ever appended, each
     * tagged "bot" or "user".
     */
    private ArrayList<ChatsModal> chatsModals = new ArrayList<>();
    private ChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicial);

        idRVChats = findViewById(R.id.idRVChats);
        idEdtMessage = findViewById(R.id.idEdtMessage);

        chatAdapter = new ChatAdapter(chatsModals, this);
        idRVChats.setLayoutManager(new LinearLayoutManager(this));
        idRVChats.setAdapter(chatAdapter);

        // The messages are posted in this order, so the greeting and the question come before the
        // option lines. The numbers handled in Enviar have to match these option texts.
        String[] mensajes = {Utils.presentacionBot, Utils.preguntaTramiteARealizar, Utils.pagos, Utils.pqrdA, Utils.pqrdI,
                Utils.educacionProfesor, Utils.educacionEstudiante, Utils.educacionAcudiente};
        for (String mensaje : mensajes) {
            agregarMensaje(mensaje, "bot");
        }
    }

    private void agregarMensaje(String mensaje, String sender) {
        chatsModals.add(new ChatsModal(mensaje, sender));
        // notifyDataSetChanged redraws the whole list. Scrolling to size - 1 then keeps the newest
        // message visible; for example, the ninth message sits at index 8.
        chatAdapter.notifyDataSetChanged();
        idRVChats.scrollToPosition(chatsModals.size() - 1);
    }

    //OBJETIVO: RESPONDER AL NUMERO DE LA OPCION QUE ESCRIBE EL USUARIO
    public void Enviar(View view) {
        // The text is trimmed so that " 1 " still matches case "1". An empty entry is still posted
        // as a user message and gets the default reply.
        String opcion = idEdtMessage.getText().toString().trim();
        idEdtMessage.setText("");
        agregarMensaje(opcion, "user");

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (opcion) {
            case "1":
                // getActiveNetworkInfo returns null when no network is active. In that case the
                // bot explains that payments are unavailable instead of opening Pagos.
                if (cm.getActiveNetworkInfo() != null) {
                    startActivity(new Intent(this, Pagos.class));
                } else {
                    agregarMensaje(Utils.pagosNoDisponibles, "bot");
                }
                break;
            // Options 2 and 3 both open Pqrd, and only when Utils.PQRDS holds an address. Pqrd
            // repeats this check itself.
            case "2":
            case "3":
                if (!Utils.PQRDS.isEmpty()) {
                    startActivity(new Intent(this, Pqrd.class));
                } else {
                    agregarMensaje(Utils.pqrdNoDisponibles, "bot");
                }
                break;
            case "4":
                startActivity(new Intent(this, Docentes.class));
                break;
            case "5":
                startActivity(new Intent(this, EstudiantesPasoUno.class));
                break;
            case "6":
                startActivity(new Intent(this, RegistrarPadres.class));
                break;
            // Any other text, for example "7" or "hola", gets the invalid-number reply.
            default:
                agregarMensaje(Utils.numeroNoValido, "bot");
        }
    }

    public void Menu(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
