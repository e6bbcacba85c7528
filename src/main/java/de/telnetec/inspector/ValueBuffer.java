package de.telnetec.inspector;

/**
 * An attribute value that is refilled with text again and again, for reading many settings one
 * after the other.
 */
public class ValueBuffer extends FontSetting {

    public ValueBuffer() {
        super(null);
    }

    public void set(String text) {
        value = text;
    }
}
