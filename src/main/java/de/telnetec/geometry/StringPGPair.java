package de.telnetec.geometry;

/**
 * A string, as read from a script or file, paired with the element it names (or null when it
 * names none, or is plain text).
 */
public class StringPGPair {

    /** The string as written. */
    public String text;

    /** The element that the string names, or null. */
    public PGElement element;

    public StringPGPair(String text) {
        this(text, null);
    }

    public StringPGPair(String text, PGElement element) {
        this.text = text;
        this.element = element;
    }

    public void setElement(PGElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return text;
    }
}
