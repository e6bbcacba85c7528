package de.telnetec.animations;

import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2;

import java.util.Vector;

/**
 * The scribble of a stroke drawn in the freehand mode, its strokes called parts; a closed one
 * ends where it began, and a line drawn between two points keeps them.
 */
public class Stroke extends Scribble {

    public final Vector<Vector<Point2>> parts = strokes;
    public boolean closed;
    public PGFlat startElement, endElement;

    public void beginPart() {
        newStroke();
    }
}
