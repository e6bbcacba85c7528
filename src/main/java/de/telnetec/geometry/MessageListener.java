package de.telnetec.geometry;

/**
 * Receives messages (lines of output).
 */
public interface MessageListener {

    void messageReceived(MessageEvent event);
}
