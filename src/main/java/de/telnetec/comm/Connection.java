package de.telnetec.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * A TCP connection with its line reader and writer: a client of the comm server, or one that a
 * script opened with openconnection.
 */
public class Connection {

    private static final Logger logger = Logger.getLogger("de.telnetec.comm.Connection");

    final Socket socket;
    public final BufferedReader reader;
    public final PrintWriter writer;

    private Connection(Socket socket, BufferedReader reader, PrintWriter writer) {
        this.socket = socket;
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * The connection over an accepted socket, or null when none was accepted.
     */
    public static Connection open(Socket socket, BufferedReader reader, PrintWriter writer) {
        if (socket == null || reader == null || writer == null) {
            return null;
        }
        return new Connection(socket, reader, writer);
    }

    public static Connection create(Socket socket, BufferedReader reader, PrintWriter writer) {
        return new Connection(socket, reader, writer);
    }

    public Socket getSocket() {
        return socket;
    }

    public BufferedReader getReader() {
        return reader;
    }

    public PrintWriter getWriter() {
        return writer;
    }

    public PrintWriter getOutput() {
        return writer;
    }

    public void close() {
        writer.close();
        release();
    }

    /**
     * Closes the socket, which ends a read that waits on it, and then the reader; the writer is
     * the caller's to flush and close.
     */
    public void release() {
        try {
            socket.close();
            reader.close();
        } catch (IOException e) {
            logger.debug("cannot close connection", e);
        }
    }
}
