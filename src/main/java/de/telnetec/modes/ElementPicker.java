/*
 * Callbacks for picking a point, a whole element, or an element at a given side.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public interface ElementPicker {
    public void handlePoint(PGPoint poun);
    public void handleElement(PGElement element);
    public void handleElementAt(PGElement element, int side);
}
