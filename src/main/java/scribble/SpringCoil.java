/*
 * Builds zigzag vertex parameters for a coil between a line's two ends, with flat lead pieces at
 * each end and alternating sideways offsets in between. With a Spring behaviour, the zigzag count
 * follows its rest or current length (type 1) or is 20, and the offset is the style size. Without
 * one, the previous count and an offset of 2.5 are used. Arrays are reallocated only when the
 * count changes, but their values are rewritten on every update.
 */
package scribble;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementView;

/**
 * Provides method to draw a coil-like polygon
 */
public class SpringCoil extends CurveBase {


    int segmentCount, lastSegmentCount;


    @Override
    public void update() {

        renderMode = 1;

        double size = 2.5;
        if (((ElementView) view).element.getBehavior() instanceof Spring) {

            PGLine e = (PGLine) ((ElementView) view).element;
            Spring spring = (Spring) ((ElementView) view).element.getBehavior();

            PGElement[] pts = e.algorithm.getInputs();
            Vec p0 = ((PGFlat) pts[0]).coords;
            Vec p1 = ((PGFlat) pts[1]).coords;

            // Divides by z to get plane coordinates from the homogeneous ones.
            double x0 = p0.x / p0.z;
            double y0 = p0.y / p0.z;
            double x1 = p1.x / p1.z;
            double y1 = p1.y / p1.z;

            double length = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));

            if (spring.type == 1) {
                // One zigzag per 0.25 units of rest length when the spring is active, otherwise of
                // current length. The count is then raised by 30% and truncated to an int.
                // Example: length 2.5 gives 10, then 13, so pointCount is 17.
                segmentCount = (int) ((spring.active ? spring.restLength : length) / 0.25);
            } else {
                segmentCount = 20;
            }

            size = e.getStyle().size;
        }

        segmentCount *= 1.3;

        // A count that truncates to 0 is raised to 2.
        if (segmentCount == 0)
            segmentCount = 2;


        if (lastSegmentCount != segmentCount) {
            lastSegmentCount = segmentCount;

            pointCount = lastSegmentCount + 4;
            along = new double[pointCount];
            offset = new double[pointCount];
            xs = new double[pointCount];
            ys = new double[pointCount];
            xPixels = new int[pointCount];
            yPixels = new int[pointCount];
        }


        // f is half the zigzag spacing. Vertices sit at 0 and f, peaks at 2f, 4f and so on up to
        // 1-2f, alternating +size and -size, then 1-f and 1. With 13 zigzags, f is 1/28.
        double f = 0.5 / (lastSegmentCount + 1.0);

        along[0] = 0;
        offset[0] = 0;
        along[1] = f;
        offset[1] = 0;

        for (int n = 0; n < lastSegmentCount; n++) {
            along[n + 2] = f * (2 * n + 2);
            offset[n + 2] = (n % 2) == 0 ? size : -size;
        }

        along[pointCount - 2] = 1 - f;
        offset[pointCount - 2] = 0;
        along[pointCount - 1] = 1;
        offset[pointCount - 1] = 0;


    }
}
