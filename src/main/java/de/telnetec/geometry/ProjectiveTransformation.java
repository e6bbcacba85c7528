package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * A projective transformation, mapping up to four points onto four points, given by the domain and the image frame.
 */
public class ProjectiveTransformation extends TransformAction {

    public ProjectiveTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
