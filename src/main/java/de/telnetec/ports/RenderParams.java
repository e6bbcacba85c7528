package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * The colour function of a colour plot: the colour at each world point of the region.
 */
public interface RenderParams {

    Color getColor(Vec point);
}
