/*
 * Sends one plain-text email on a background thread. doInBackground builds an SMTP session from
 * the Utils settings, logs in as Utils.EMAIL, and sends a single message to the given address.
 * Utils.SMTP_HOST and Utils.SMTP_PORT are read on every send, so changing them before execute
 * redirects the mail.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Context;
import android.os.AsyncTask;

import com.jalbetro.alcaldiadetaraza.Utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia un correo desde Utils.EMAIL por el servidor SMTP Utils.SMTP_HOST / Utils.SMTP_PORT.
 */
public class MailApi extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String email, subject, message;

    public MailApi(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Properties props = new Properties();
        props.put("mail.smtp.host", Utils.SMTP_HOST);
        // The port is stored as a String, like the other values, so that lookups through
        // Properties.getProperty can see it.
        props.put("mail.smtp.port", String.valueOf(Utils.SMTP_PORT));
        props.put("mail.smtp.auth", "true");
        // Lets the connection switch to TLS when the server offers it, before the Authenticator's
        // credentials are sent.
        props.put("mail.smtp.starttls.enable", "true");

        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Utils.EMAIL, Utils.PASSWORD);
            }
        });

        try {
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(Utils.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            // UTF-8 keeps accented Spanish text intact in both the subject and the body.
            mm.setSubject(subject, "UTF-8");
            mm.setText(message, "UTF-8");
            Transport.send(mm);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
