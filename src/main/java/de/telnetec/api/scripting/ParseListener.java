package de.telnetec.api.scripting;

/**
 * Told when the scripts of an {@link Assignments} have been parsed.
 */
public interface ParseListener {

    void parsingDone();
}
