package de.telnetec.inspector;

/**
 * Raised when a value given as text cannot be read as the attribute's kind of value.
 */
public class AttributeParseException extends PropertyException {

    public AttributeParseException(String message) {
        super(message);
    }
}
