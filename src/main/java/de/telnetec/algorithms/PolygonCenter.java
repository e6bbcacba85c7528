/*
 * Defines one point at the mean of a polygon's corners, recomputed in updateState from the polygon
 * that setArguments picks.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The center of a polygon: the mean of its corners.
 */
@Load
public class PolygonCenter extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        // Corners are brought to z = 1 and summed, and the last step sets z to the corner count
        // instead of dividing. Corners (0,0), (2,0), (2,2), (0,2) give (4, 4, 4), the point (1,
        // 1), and no corners give (0, 0, 0).
        double x = 0, y = 0;
        PGPolygon polygon = (PGPolygon) outputs[0];
        for (PGPoint corner : polygon.points) {
            Vec c = new Vec(corner.coords).normalizeThird();
            x += c.x;
            y += c.y;
        }
        ((PGPoint) inputs[0]).coords.setReal(x, y, polygon.points.size());
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPolygon.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        // Only the first polygon of the selection becomes the argument.
        setOutputs(new PGElement[]{selection.getPolygon(0)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
