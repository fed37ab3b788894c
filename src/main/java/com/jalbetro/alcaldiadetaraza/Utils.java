/*
 * App-wide static settings read by the screens. They cover the entity code and municipality ID,
 * the Facebook, Instagram and portal links used by TramiServicios, the chat-bot prompts and the
 * mail sender settings. Most fields are non-final and can be reassigned at runtime.
 */
package com.jalbetro.alcaldiadetaraza;

public class Utils {
    public static String CODIGOENTIDAD = "8909842957";
    public static String FACEBOOK = "https://www.facebook.com/people/Alcaldía-de-Tarazá/100083565182656/?ref=embed_page";
    public static String TWITTER = "";
    public static String INSTAGRAM = "https://www.instagram.com/tarazaalcaldia/";
    public static String PORTAL = "https://taraza-antioquia.gov.co/Paginas/default.aspx";
    public static String PQRDS = "";

    //Respuestas chart bot
    public static String presentacionBot = "¡Hola!, soy tu asesor en línea";
    /**
     * The menu text numbers the options 1 to 6, so the bot's replies and the number a user types
     * must stay in step with these labels.
     */
    public static String preguntaTramiteARealizar = "De las siguientes opciones escribe el numero del tipo de tramite que desea realizar:";
    public static String pagos = "1) PAGOS";
    public static String pqrdA = "2) PQRD ANONIMA";
    public static String pqrdI = "3) PQRD CON IDENTIFICACION";
    public static String educacionProfesor = "4) REGISTRARME COMO PROFESOR";
    public static String educacionEstudiante = "5) REGISTRARME COMO ESTUDIANTE";
    public static String educacionAcudiente = "6) REGISTRARME COMO ACUDIENTE";
    public static String numeroNoValido = "Por favor, ingresa una opcion valida";
    public static String pagosNoDisponibles = "Señor usuario, los pagos en estos momentos no estan disponibles.";
    public static String pqrdNoDisponibles = "Señor usuario, las pqrd en estos momentos no estan disponibles.";


    public static final String EMAIL = "avisos@correo.example";
    public static final String PASSWORD =  "YOUR_EMAIL_PASSWORD";

    // Servidor de correo saliente (SMTP) por el que MailApi envia los correos
    public static String SMTP_HOST = "smtp.correo.example";
    /**
     * Used with SMTP_HOST as the outgoing mail server address and port.
     */
    public static int SMTP_PORT = 587;


    public static int IDMUNICIPIO = 47;

}
