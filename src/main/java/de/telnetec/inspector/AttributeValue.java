package de.telnetec.inspector;

import java.awt.Color;

/**
 * A value handed to an attribute, read as the kind the attribute needs. A value answers under one
 * of the names of a kind; each name hands on to the next, and the last one reads the value from
 * its text (a whole number from the real number).
 */
public abstract class AttributeValue {

    // text

    public String getString() {
        return asString();
    }

    public String asString() {
        return stringValue();
    }

    public String stringValue() {
        return getText();
    }

    public String getText() {
        throw new UnsupportedOperationException("no value in " + getClass().getName());
    }

    // whole numbers

    public int getInt() {
        return asInt();
    }

    public int asInt() {
        return intValue();
    }

    public int intValue() {
        return currentValue();
    }

    public int currentValue() {
        return (int) Math.round(getDouble());
    }

    // real numbers

    public double asDouble() {
        return doubleValue();
    }

    public double doubleValue() {
        return getDouble();
    }

    /** The last of the chain, which the slider's value overrides; text that is no number is refused. */
    public double getDouble() {
        try {
            return Double.parseDouble(getString().trim());
        } catch (NumberFormatException x) {
            throw new AttributeParseException(getString());
        }
    }

    // truth values

    public boolean asBoolean() {
        return getBoolean();
    }

    public boolean getBoolean() {
        return booleanValue();
    }

    public boolean booleanValue() {
        return Boolean.parseBoolean(getString().trim());
    }

    /** The colour, read from its text as an RGB number such as "0xff0000". */
    public Color getColor() {
        return Color.decode(getString().trim());
    }

    /** Whether the value stands for no limit; an int slider keeps it as Integer.MAX_VALUE. */
    public boolean isUnbounded() {
        return !isInvalid() && getInt() == Integer.MAX_VALUE;
    }

    /** Whether the value is missing. */
    public boolean isInvalid() {
        return false;
    }

    /** The value as text; a slider or check box, with no text, gives its number or truth value. */
    @Override
    public String toString() {
        try {
            return getString();
        } catch (UnsupportedOperationException noText) {
            try {
                return String.valueOf(getDouble());
            } catch (UnsupportedOperationException noNumber) {
                return String.valueOf(getBoolean());
            }
        }
    }
}
