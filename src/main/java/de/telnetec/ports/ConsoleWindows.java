package de.telnetec.ports;

import de.telnetec.api.scripting.OutputListener;
import de.telnetec.geometry.MessageEvent;
import de.telnetec.geometry.MessageListener;

import java.util.Vector;

/**
 * The console windows open on a document: each is handed the output lines of its scripts,
 * errors included.
 */
public class ConsoleWindows extends Vector<MessageListener> implements OutputListener {

    /** Set when the scripts were changed in the editor. */
    public boolean dirty;

    private final Dispatcher dispatcher;

    ConsoleWindows(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onOutput(String text) {
        MessageEvent event = new MessageEvent(dispatcher, text);
        for (MessageListener window : toArray(new MessageListener[0])) {
            window.messageReceived(event);
        }
    }

    @Override
    public void onError(String text) {
        onOutput(text);
    }
}
