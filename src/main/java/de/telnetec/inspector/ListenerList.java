package de.telnetec.inspector;

import de.telnetec.geometry.GeometryListener;

import java.util.Vector;

/**
 * The listeners of an inspected object, told when one of its attributes changed.
 */
public class ListenerList extends Vector<GeometryListener> {

    public void notifyChanged(Attribute attribute) {
        for (Object listener : toArray()) {
            ((GeometryListener) listener).attributeChanged(attribute);
        }
    }
}
