/*
 * Computes the area of a single selected polygon or conic into a value label. For a polygon,
 * updateState sums shoelace terms over its dehomogenized vertices; for a conic, it takes pi times
 * the real part of the Euclidean squared radius.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;

/**
 * The area of a polygon (by the shoelace formula) or of a circle, as a value label.
 */
@Load
public class Area extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new LabelElement(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        double area = 0;
        if (outputs[0] instanceof PGPolygon) {
            PGPolygon polygon = (PGPolygon) outputs[0];
            // With no vertices the loop does not run and the area stays 0.
            int n = polygon.points.size();
            // The index (i + 1) % n wraps the last vertex back to the first, closing the polygon.
            // Example: (0,0),(1,0),(1,1),(0,1) gives terms 0, 1/2, 1/2, 0, which sum to 1.
            for (int i = 0; i < n; i++) {
                Vec a = new Vec(polygon.points.get(i).coords).normalizeThird();
                Vec b = new Vec(polygon.points.get((i + 1) % n).coords).normalizeThird();
                area += (a.x * b.y - b.x * a.y) / 2;
            }
            // A clockwise vertex order gives a negative sum, so the absolute value makes the
            // result independent of orientation.
            area = Math.abs(area);
        } else {
            // Any shape that is not a polygon is read as a conic; accepts lets only polygons and
            // conics through.
            Complex r2 = new Complex();
            GeometryUtil.EUCLIDEAN.squaredRadius(((PGConic) outputs[0]).matrix, r2);
            area = Math.PI * r2.real;
        }
        ((LabelElement) inputs[0]).value.setRect(area, 0);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return selection.size() == 1
                && (selection.get(0) instanceof PGPolygon || selection.get(0) instanceof PGConic);
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(new PGElement[]{selection.getShape(0)});
    }

    /** Takes the shape of the selection, as the area mode asks for it, beside what else is picked. */
    @Override
    public int getDescription(ElementCollection selection) {
        // Asking for the description also binds the shape as the argument, as a side effect.
        setArguments(selection);
        return selection.size();
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
