package de.telnetec.animations;

import de.telnetec.math.Point2;

import java.util.Vector;

/**
 * A scribble whose strokes are run as paths, one shape each.
 */
public class PathAnimation extends Scribble {

    public final Vector<Vector<Point2>> paths = strokes;
}
