package de.telnetec.toolkit;

import java.awt.Color;

/**
 * Something whose colour the colour chooser shows and sets.
 */
public interface ColorTarget {

    Color getColor();

    void setColor(Color c);
}
