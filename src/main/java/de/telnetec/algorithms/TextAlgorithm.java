package de.telnetec.algorithms;

/**
 * An algorithm that defines a text.
 */
public interface TextAlgorithm extends Algorithm {

    String getText();

    void setText(String text);

    /** The kind of text: plain, a formula, a button and so on. */
    void setType(int type);
}
