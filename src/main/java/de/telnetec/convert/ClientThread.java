/*
 * Runs one accepted socket connection on its own thread, handing the socket to the daemon's
 * handleConnection once the thread starts.
 */
package de.telnetec.convert;

import java.net.Socket;

/**
 * Handles one Connection.
 *
 */
class ClientThread extends Thread {
    final Daemon daemon;
    final Socket socket;

    ClientThread(Daemon daemon, Socket socket) {
        super();
        this.daemon = daemon;
        this.socket = socket;
    }

    @Override
    public void run() {
        daemon.handleConnection(socket);
    }
}
