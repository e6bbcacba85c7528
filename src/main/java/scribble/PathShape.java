/*
 * Converts the Point2 list in points into CurveBase's along and offset arrays, in a form that
 * depends on mode(). update reallocates every per-vertex array when the vertex count changes, then
 * fills along and offset for modes 3, 4 and 5. The inherited recompute then turns them into screen
 * coordinates.
 */
package scribble;

import de.telnetec.math.Point2;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.StyleAttributes;

import java.util.Vector;

/**
 * Provides the methods to draw a path shape.
 */
public class PathShape extends CurveBase {


    /**
     * Point2 vertices in the curve's own coordinates; in mode 3 the last one sets the reference
     * direction, so the list must not be empty there.
     */
    public Vector points;
    private boolean upToDate = false;
    double lastScale = 0.0;


    @Override
    public void update() {

        double w = ((EuclideanPort) view.getPort()).transform.scale;

        // upToDate starts true and is cleared below when the arrays are reallocated.
        vertexCount = points.size();
        upToDate = true;

        if (lastVertexCount != vertexCount) {
            lastVertexCount = vertexCount;
            pointCount = lastVertexCount;
            along = new double[pointCount];
            offset = new double[pointCount];
            xs = new double[pointCount];
            ys = new double[pointCount];
            xPixels = new int[pointCount];
            yPixels = new int[pointCount];
            upToDate = false;
        }

        StyleAttributes sa = ((ElementView) view).element.getStyle();
        double size = sa.size / 15;

        if ((upToDate) && (size == lastScale)) {
            return;
        }

        if (mode() == 3) {
            /* a mesh, compute coordinates relative to the end point */

            size = sa.size / 15;

            // Projects each vertex on the last vertex's direction, with alpha = dot/len² and beta
            // = cross/len², so the last vertex becomes along 0 (end) and the origin along 1
            // (start). Example: last (10,0) and vertex (5,2) give alpha 0.5, beta 0.2, along 0.5
            // and offset 0.2·size.
            double r = ((Point2) points.lastElement()).getX();
            double h = ((Point2) points.lastElement()).getY();
            double len2 = r * r + h * h;

            for (int g = 0; g < pointCount; g++) {
                double x = ((Point2) points.elementAt(g)).getX();
                double y = ((Point2) points.elementAt(g)).getY();

                double alpha = (x * r + y * h) / len2;
                double beta = (-x * h + y * r) / len2;

                along[g] = 1 - alpha;
                offset[g] = beta * size;

                // Straight offsets instead use the vertex's perpendicular distance from that
                // direction, times 2·sa.size.
                if (view.useStraightOffsets()) {
                    offset[g] = (-x * h + y * r) / Math.sqrt(len2) * 2 * sa.size;
                }
            }
        }

        if (mode() == 4) {
            /* not a mesh, take coordinates literally as local coordinates */

            for (int g = 0; g < pointCount; g++) {
                // Scaled here because recompute's mode 4 adds these values to the screen point
                // unscaled.
                along[g] = ((Point2) points.elementAt(g)).getX() * w;
                offset[g] = ((Point2) points.elementAt(g)).getY() * w;
            }
        }

        if (mode() == 5) {
            /* radius factors blended by the size, angles taken as they are */

            size = sa.size / 15;

            for (int g = 0; g < pointCount; g++) {
                along[g] = ((Point2) points.elementAt(g)).getX();
                // Blends the radius factor towards 1 by size: size 0 gives factor 1 (a circle),
                // and size 1 keeps x. Example: size 0.5 and x 0.6 give 0.8.
                along[g] = 1 - size + size * along[g];
                offset[g] = ((Point2) points.elementAt(g)).getY();
            }
        }


    }
}
