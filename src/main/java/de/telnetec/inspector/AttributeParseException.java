package de.telnetec.inspector;

/**
 * Raised when a value given as text cannot be read as the attribute's kind of value. Like a
 * NumberFormatException it is unchecked, so setters that read text need not declare it.
 */
public class AttributeParseException extends RuntimeException {

    public AttributeParseException(String message) {
        super(message);
    }
}
