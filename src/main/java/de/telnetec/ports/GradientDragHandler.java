package de.telnetec.ports;

import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.PlanePoint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

/**
 * A vector field that a view draws as a gradient image or as moving particles: for each world
 * point it gives the field vector and, optionally, a colour. The script functions name the steps
 * sample/colorAt/begin/end or drag/hit/startDrag/endDrag; both sets map onto the renderer's.
 */
public interface GradientDragHandler {

    /** The field vector at the world point v. */
    default Point2 project(Vec v) {
        return sample(v);
    }

    /** The colour at the world point v with field vector p, or null for the style's colours. */
    default ListValue lookupValue(Vec v, Point2 p) {
        return colorAt(v, p);
    }

    /** Called before a frame's samples. */
    default void beginUpdate() {
        begin();
    }

    /** Called after a frame's samples. */
    default void endUpdate() {
        end();
    }

    default Point2 sample(Vec v) {
        return drag(v);
    }

    default ListValue colorAt(Vec v, Point2 p) {
        return hit(v, (PlanePoint) p);
    }

    default void begin() {
        startDrag();
    }

    default void end() {
        endDrag();
    }

    default Point2 drag(Vec v) {
        return sample(v);
    }

    default ListValue hit(Vec v, PlanePoint p) {
        return null;
    }

    default void startDrag() {
    }

    default void endDrag() {
    }
}
