package de.telnetec.inspector;

/**
 * Raised when a value typed into an editable field cannot be applied.
 */
public class FieldEditException extends Exception {

    public FieldEditException(String message) {
        super(message);
    }
}
