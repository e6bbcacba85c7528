package de.telnetec.geometry;

import de.telnetec.toolkit.XmlWriter;

import java.util.Stack;

/**
 * A value or element of the XML form of a construction: it is written as XML, and read back by
 * taking its values from the stack of values read so far.
 */
public interface Evaluable {

    /**
     * Takes this object's values from the stack. By default nothing is taken, so the values stay
     * for the caller to report.
     */
    default void evaluate(Stack<Evaluable> stack) {
    }

    /**
     * Writes this object as XML; embedded is true for the main (input) elements of an algorithm.
     */
    default void writeXml(XmlWriter w, boolean embedded) {
        writeWith(w, embedded);
    }

    /**
     * Writes the XML content of this object. Objects with no XML form write nothing.
     */
    default void writeWith(XmlWriter w, boolean round) {
    }
}
