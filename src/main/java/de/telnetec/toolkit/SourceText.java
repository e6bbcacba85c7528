/*
 * Wraps a string and forwards length, character and index queries to it; substrings come back
 * wrapped again, so slicing keeps the SourceText type.
 */
package de.telnetec.toolkit;

/**
 * A piece of script source: the text a formula was read from.
 */
public class SourceText {

    protected final String text;

    public SourceText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int length() {
        return text.length();
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public char charAt(int i) {
        return text.charAt(i);
    }

    public int indexOf(int c) {
        return text.indexOf(c);
    }

    public int lastIndexOf(int c) {
        return text.lastIndexOf(c);
    }

    /**
     * Indexes follow String.substring, which throws when from > to or an index lies outside
     * 0..length; "a+b" with 1, 2 gives "+".
     */
    public SourceText substring(int from, int to) {
        return new SourceText(text.substring(from, to));
    }

    public SourceText substring(int from) {
        return new SourceText(text.substring(from));
    }

    @Override
    public String toString() {
        return text;
    }
}
