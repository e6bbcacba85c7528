/*
 * Opens a message in the desktop mail program through a mailto URI; subject and body are
 * percent-encoded, and the sender is only a "From:" line atop the body.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Hands a report to the user's mail program, addressed to the preference "cinderella.mail.to".
 */
public class MailSender {

    public static void sendMail(String from, String subject, String body) throws IOException {
        String query = "subject=" + encode(subject) + "&body=" + encode("From: " + from + "\n\n" + body);
        Desktop.getDesktop().mail(URI.create("mailto:" + encode(Preferences.getProperty("cinderella.mail.to", ""))
                + "?" + query));
    }

    private static String encode(String s) {
        // URLEncoder writes a space as "+", which mailto wants as "%20"; a real plus is already
        // "%2B".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
