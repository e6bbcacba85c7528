package de.telnetec.inspector;

/**
 * Raised when an inspected object does not know an attribute, or refuses the value offered for it.
 */
public class AttributeException extends PropertyException {

    public AttributeException(Inspectable object, Attribute attribute, Object value) {
        super("attribute " + attribute + (value == null ? "" : " = " + value) + " in " + object);
    }
}
