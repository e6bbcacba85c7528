package de.telnetec.api.scripting;

/**
 * A {@link ParseListener} under the name the script windows use.
 */
public interface ParsingListener extends ParseListener {
}
