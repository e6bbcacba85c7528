package de.telnetec.ports;

import de.telnetec.math.Vec;

/**
 * A view under the name the stroke commands use: they pick segments in it and map pixels to
 * world coordinates.
 */
public abstract class Picker extends Port {

    /**
     * Adds the segments hit at the pixel (x, y) to the list.
     */
    public abstract void pickSegments(PickList list, int x, int y);

    /**
     * Maps the pixel (x, y) to the world point out.
     */
    public abstract void toWorld(double x, double y, Vec out);
}
