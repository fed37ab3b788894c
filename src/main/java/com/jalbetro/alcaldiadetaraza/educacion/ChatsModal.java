/*
 * Holds a message text and its sender tag. Both are set once in the constructor and only read
 * afterwards by the chat list.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

/**
 * Un mensaje del asesor en linea. sender es "user" o "bot", como lo lee ChatAdapter.
 */
public class ChatsModal {
    private String mensaje;
    private String sender;

    public ChatsModal(String mensaje, String sender) {
        this.mensaje = mensaje;
        this.sender = sender;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getSender() {
        return sender;
    }
}
