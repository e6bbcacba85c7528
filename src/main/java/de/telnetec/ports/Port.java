package de.telnetec.ports;

import javax.swing.JComponent;

/**
 * A view on screen under the name the stroke distillers use: they only pick in it.
 */
public abstract class Port extends JComponent {

    /**
     * Adds the views hit at the pixel (x, y) to the list.
     */
    public abstract void pick(PickList list, int x, int y);
}
