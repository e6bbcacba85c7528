package de.telnetec.algorithms;

import de.telnetec.geometry.Evaluable;
import de.telnetec.math.Complex;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * The regular polygon on an edge: its center and first corner are found from the edge, and the
 * join and perpendicular used for that are passed along as further arguments. The number of
 * sides follows them, as it tells how many corners the polygon defines.
 */
@Load
public class PolygonMPForPP extends PolygonMP {

    @Override
    public int getHiddenCount() {
        return 1;
    }

    @Override
    public void addElements(Vector elements) {
        if (!elements.isEmpty() && elements.get(0) instanceof Complex) {
            setSides((int) ((Complex) elements.get(0)).real);
        }
    }

    @Override
    public void addExtraElements(Collection<Evaluable> elements) {
        elements.add(new Complex(getSides()));
    }
}
