package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

/**
 * 
 */
public class ProjectiveTransformation extends TransformAction {

    public ProjectiveTransformation(Dispatcher dispatcher) {
        super(dispatcher);
    }
}
