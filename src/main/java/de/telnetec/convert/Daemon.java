package de.telnetec.convert;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * The conversion server: each connection to it, on this machine, sends a construction file and
 * gets back its JSON. The port is the first argument, else the preference
 * "cinderella.convert.port".
 */
public class Daemon {
    static final Logger LOG = Logger.getLogger("de.telnetec.convert.Daemon");

    final CachingConverter converter = new CachingConverter();

    /**
     * Reads the construction up to the end of the client's output, and answers with its JSON.
     */
    void handleConnection(Socket socket) {
        try (Socket s = socket) {
            byte[] data = MessageFormatter.readFully(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write(converter.convert(data));
            out.flush();
        } catch (Exception ex) {
            LOG.error("conversion failed", ex);
        }
    }

    void serve(ServerSocket server) throws IOException {
        while (!server.isClosed()) {
            new ClientThread(this, server.accept()).start();
        }
    }

    public static void main(String[] args) throws IOException {
        // the user's settings file, as the program keeps it
        Preferences.loadUserProperties("cinderella2");
        Daemon daemon = new Daemon();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Preferences.getInt("cinderella.convert.port", 0);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            LOG.info("converting on port " + server.getLocalPort());
            System.out.println(server.getLocalPort());
            daemon.serve(server);
        }
    }
}
