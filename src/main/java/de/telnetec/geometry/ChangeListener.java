package de.telnetec.geometry;

/**
 * Receives the events of a construction, such as a newly proved relation.
 */
public interface ChangeListener {

    void onChange(ConstructionEvent e);
}
