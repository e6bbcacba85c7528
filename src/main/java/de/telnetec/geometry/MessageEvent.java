package de.telnetec.geometry;

import java.util.EventObject;

/**
 * A message (a line of output) sent to the listeners of a console.
 */
public class MessageEvent extends EventObject {

    private final String message;

    public MessageEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
