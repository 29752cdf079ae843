/*
 * Builds one MIME message and sends it over SMTP on a background thread, then shows a long toast
 * with the outcome. All three setters must be called before execute, because doInBackground reads
 * the connection and text and onPostExecute needs the activity. The first array passed to execute
 * holds the attachment paths. Any exception while building or sending the message, such as a bad
 * port or address, is caught and printed, and the task returns false.
 */
package ru.zalritia.geoscamera.sending;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import ru.zalritia.geoscamera.connections.EmailConnection;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.PasswordCipher;

/**
 * Sends the given files as attachments of one message through the connection's SMTP server, then
 * tells the user whether it went.
 */
public class EmailSendTask extends AsyncTask<String[], Void, Boolean> {

    private String text;
    private Activity activity;
    private EmailConnection connection;

    public void setText(String text) {
        this.text = text;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setConnection(EmailConnection connection) {
        this.connection = connection;
    }

    @Override
    protected Boolean doInBackground(String[]... params) {
        try {
            // The server may name its port as "host:port"; otherwise the usual SMTP port is used.
            String host = connection.getSmtpServer();
            // The default port is 465 with SSL and 25 otherwise. For example, "smtp.host:587"
            // gives the host "smtp.host" and port 587.
            int port = connection.isSSL() ? 465 : 25;
            int colon = host.lastIndexOf(':');
            // Requiring colon > 0 means a leading colon is not treated as a port separator. A
            // non-numeric suffix throws NumberFormatException, which ends as a failed send.
            if (colon > 0) {
                port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            }
            Properties properties = new Properties();
            properties.put("mail.smtp.host", host);
            properties.put("mail.smtp.port", String.valueOf(port));
            properties.put("mail.smtp.auth", "true");
            // SSL mode encrypts the connection from the start; otherwise STARTTLS is requested on
            // the plain port.
            if (connection.isSSL()) {
                properties.put("mail.smtp.ssl.enable", "true");
            } else {
                properties.put("mail.smtp.starttls.enable", "true");
            }
            String user = connection.getUserName();
            // The stored password is decrypted here, just before it is used to log in.
            String password = PasswordCipher.decrypt(PasswordCipher.KEY, connection.getPassword());

            Session session = Session.getInstance(properties);
            MimeMessage message = new MimeMessage(session);
            // The user name is parsed as the sender address, so one that is not a valid address
            // makes the send fail.
            message.setFrom(new InternetAddress(user));
            ArrayList<InternetAddress> recipients = new ArrayList<InternetAddress>();
            // Blank entries are skipped and the others are trimmed.
            for (String recipient : connection.getRecipients()) {
                if (!TextUtils.isEmpty(recipient)) {
                    recipients.add(new InternetAddress(recipient.trim()));
                }
            }
            message.setRecipients(Message.RecipientType.TO,
                    recipients.toArray(new InternetAddress[recipients.size()]));
            // The subject and the body use the same text.
            message.setSubject(text, "UTF-8");

            Multipart content = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            body.setText(text, "UTF-8");
            content.addBodyPart(body);
            // Each path becomes its own attachment part, placed after the text part.
            for (String path : params[0]) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(new File(path));
                content.addBodyPart(attachment);
            }
            message.setContent(content);

            // Because mail.smtp.auth is true, these credentials are used to log in to the server.
            Transport.send(message, user, password);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // This runs on the UI thread, so it can show the toast through the activity.
        Toast.makeText(activity, sent ? R.string.email_sent : R.string.email_not_sent,
                Toast.LENGTH_LONG).show();
    }
}
