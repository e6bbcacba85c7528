package de.telnetec.inspector;

/**
 * Base of the checked errors raised while reading or writing an attribute of an inspected object.
 */
public class PropertyException extends Exception {

    public PropertyException(String message) {
        super(message);
    }
}
