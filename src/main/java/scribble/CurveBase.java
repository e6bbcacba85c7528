/*
 * Turns per-vertex parameter arrays into a screen polyline for a curve element, then paints it and
 * hit-tests against it. Subclasses size the arrays, set pointCount and fill along and offset in
 * update. recompute calls update, maps each (along, offset) pair to xs/ys and xPixels/yPixels
 * according to mode(), and then rebuilds the pixel bounding box. paint, drawHalo and isNearCurve
 * only read those arrays and the box, so recompute must run before them whenever the view's points
 * or transform change. In modes 3 and 5 the offsets are also damped towards the element's attached
 * points, using the sorted parameter buffer ss.
 */
package scribble;

import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2;
import de.telnetec.ports.AbstractLinePort;
import de.telnetec.ports.CustomShapeView;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewShape;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class CurveBase extends ViewShape {

    /**
     * Screen positions of the curve's two ends, overwritten on each recompute; in mode 5 start is
     * the centre and end.getX() is the base radius factor.
     */
    Point2 start = new Point2();
    Point2 end = new Point2();

    /**
     * Ends from the previous mode-3 pass, kept so findSE can tell whether the view's first and
     * second points have traded places; init records that a first orientation has been fixed.
     */
    Point2 old_start = new Point2();
    Point2 old_end = new Point2();
    boolean init = false;

    /**
     * pointCount is the number of valid entries in every per-vertex array; it stays 0 until a
     * subclass's update sets it, and paint and drawHalo draw nothing while it is 0.
     */
    int pointCount = 0;
    int vertexCount, lastVertexCount;
    /**
     * In modes 1 to 3 along runs from 0 at end to 1 at start and offset is the sideways
     * displacement; in mode 5 they are a radius factor and an angle. xs/ys keep full precision,
     * and xPixels/yPixels are the truncated values used for polylines and the box.
     */
    protected double[] along, offset, xs, ys;
    protected int[] xPixels, yPixels;
    /**
     * Pixel bounding box of all vertices, rebuilt at the end of recompute and used by isNearCurve
     * as a quick reject.
     */
    protected int minX, minY, maxX, maxY;
    /**
     * Ascending parameters of the attached points, as line fractions in mode 3 and angles in mode
     * 5; only the first ssc entries are valid.
     */
    double[] ss;

    /**
     * In mode 4, a path with fewer than three points is drawn as a 2x2 oval around the first
     * vertex instead of a polyline.
     */
    public void drawPath(Graphics g) {
        if (pointCount < 3 && mode() == 4)
            g.drawOval(xPixels[0] - 1, yPixels[0] - 1, 2, 2);
        else
            g.drawPolyline(xPixels, yPixels, pointCount);
    }


    /**
     * Fakes thick lines with integer-only drawing by repainting the same polyline at several pixel
     * offsets. Every translate sequence below sums to zero, so g ends with its original origin,
     * and any new offset added here has to keep that balance or later drawing will be shifted.
     */
    public void drawHalo(Graphics g) {
        ElementView elv = (ElementView) view;
        StyleAttributes sa = elv.getElement().getStyle();
        Color c = elv.getElementColorFaded();
        Color c2 = elv.getPort().darkener.getColor();
        float w = sa.lineWidth;

        if (pointCount == 0) return;

        if ((elv.isCurrentActive()) && (!elv.ghost)) {
            // draw halo in darkener color
            g.setColor(c2);
            // For width 1 the halo copies sit at the four direct neighbours (-1,0), (0,-1), (1,0)
            // and (0,1).
            if (w == 1) {
                g.translate(-1, 0);
                drawPath(g);
                g.translate(1, -1);
                drawPath(g);
                g.translate(1, 1);
                drawPath(g);
                g.translate(-1, 1);
                drawPath(g);
                g.translate(0, -1);
            } else if (w == 2.0f) {
                g.translate(-2, 0);
                drawPath(g);
                g.translate(1, -1);
                drawPath(g);
                g.translate(1, -1);
                drawPath(g);
                g.translate(1, 1);
                drawPath(g);
                g.translate(1, 1);
                drawPath(g);
                g.translate(-1, 1);
                drawPath(g);
                g.translate(-1, 1);
                drawPath(g);
                g.translate(-1, -1);
                drawPath(g);
                g.translate(1, -1);
            } else {
                g.translate(-3, -1);
                drawPath(g);
                g.translate(1, -1);
                drawPath(g);
                g.translate(1, -1);
                drawPath(g);
                g.translate(2, 0);
                drawPath(g);
                g.translate(1, 1);
                drawPath(g);
                g.translate(1, 1);
                drawPath(g);
                g.translate(0, 2);
                drawPath(g);
                g.translate(-1, 1);
                drawPath(g);
                g.translate(-1, 1);
                drawPath(g);
                g.translate(-2, 0);
                drawPath(g);
                g.translate(-1, -1);
                drawPath(g);
                g.translate(-1, -1);
                drawPath(g);
                g.translate(3, -1);
            }
        }

        // draw center path in color
        g.setColor(c);
        // The centre stroke is drawn once at the origin for every width, and some widths then add
        // shifted copies.
        drawPath(g);
        // Widths above 2 add sixteen copies at most two pixels from the origin, leaving out the
        // direct neighbours and the (±2,±2) corners; the final translate(2,-1) restores the
        // origin.
        if (w > 2) {
            g.translate(-2, 0);
            drawPath(g);
            g.translate(0, -1);
            drawPath(g);
            g.translate(1, 0);
            drawPath(g);
            g.translate(0, -1);
            drawPath(g);
            g.translate(1, 0);
            drawPath(g);
            g.translate(1, 0);
            drawPath(g);
            g.translate(0, 1);
            drawPath(g);
            g.translate(1, 0);
            drawPath(g);
            g.translate(0, 1);
            drawPath(g);
            g.translate(0, 1);
            drawPath(g);
            g.translate(-1, 0);
            drawPath(g);
            g.translate(0, 1);
            drawPath(g);
            g.translate(-1, 0);
            drawPath(g);
            g.translate(-1, 0);
            drawPath(g);
            g.translate(0, -1);
            drawPath(g);
            g.translate(-1, 0);
            drawPath(g);
            g.translate(2, -1);
        }
        else if (w == 2) {
            g.translate(-1, 0);
            drawPath(g);
            g.translate(1, -1);
            drawPath(g);
            g.translate(1, 1);
            drawPath(g);
            g.translate(-1, 1);
            drawPath(g);
            g.translate(0, -1);
            drawPath(g);
        } else if (w == 1) {
            drawPath(g);
        }
    }

    /**
     * Unlike drawHalo, hands the double-precision xs and ys to ImageFactory.drawCurve. It draws
     * once with the halo flag for an active, non-ghost element and then once without, so the
     * centre stroke is drawn last, on top of the halo.
     */
    @Override
    public void paint(Graphics2D g) {
        ElementView elv = (ElementView) view;
        StyleAttributes sa = elv.element.getStyle();
        Color c = elv.getElementColorFaded();
        Color c2 = elv.getPort().darkener.getColor();
        float w = sa.lineWidth;

        if (pointCount == 0) return;

        if ((elv.isCurrentActive()) && (!elv.ghost)) {
            // draw halo in darkener color
            g.setColor(c2);
            ImageFactory.drawCurve(g, c2, c, xs, ys, pointCount, w, 5, sa.lineStyle, true);
        }

        // draw center path in color
        g.setColor(c);
        ImageFactory.drawCurve(g, c2, c, xs, ys, pointCount, w, 5, sa.lineStyle, false);
    }

    /**
     * ssc counts the valid entries at the front of ss; ss_length is the capacity that ensureLength
     * compares against.
     */
    int ssc = 0;
    int ss_length = 0;

    /**
     * Makes room in ss by replacing it with a new array when length exceeds ss_length. Existing
     * entries are not kept, which is why both callers reset ssc to 0 first.
     */
    private void ensureLength(int length) {
        if (length > ss_length) ss = new double[length];
    }

    /**
     * Cursor for findSegment, kept between calls so each lookup starts from the previous bracket.
     */
    int ssi = 0;

    /**
     * Walks ssi down, then up, until ss[ssi] <= x <= ss[ssi+1]. There are no bounds checks, so x
     * must lie within the sorted entries; in mode 5 the two wrap-around entries make that range
     * cover at least -π to π.
     */
    private void findSegment(double x) {
        while (ss[ssi] > x) ssi--;
        while (ss[ssi + 1] < x) ssi++;
    }

    /**
     * Shifts every entry greater than x one slot right and writes x into the gap, keeping
     * ss[0..ssc) ascending; an equal value goes after the existing ones. The array needs room for
     * one more entry. Example: ss=[0.2,0.6] with addSS(0.4) gives [0.2,0.4,0.6] and ssc 3.
     */
    private void addSS(double x) {
        int j;
        for (j = ssc; (j > 0) && (ss[j - 1] > x); j--) ss[j] = ss[j - 1];
        ss[j] = x;
        ssc++;
    }


    /**
     * Reusable output point for transform.toScreen, overwritten by every conversion.
     */
    Point p = new Point();

    /**
     * end's coordinates are saved first because setTo overwrites end before start is set.
     */
    private void swap() {
        double x = end.getX();
        double y = end.getY();
        end.setTo(start);
        start.setLocation(x, y);
    }

    /**
     * Keeps start attached to the same geometric end across recomputes, because the mode-3
     * fractions and t are measured from start. If either endpoint is missing, it leaves start, end
     * and the stored pair untouched.
     */
    private void findSE() {

        EuclideanPort P = (EuclideanPort) view.getPort();
        PGFlat t0 = ((ElementView) view).element.getEndpoints().first;
        PGFlat t1 = ((ElementView) view).element.getEndpoints().second;

        if ((t0 == null) || (t1 == null)) return;

        // On the first call, start is swapped unless it lies within the squared distance 0.1 of
        // the screen position of the element's first endpoint.
        if (!init) {
            P.transform.toScreen(t0.coords, p);
            double dx = p.x - start.getX();
            double dy = p.y - start.getY();
            double dd0 = dx * dx + dy * dy;
            if (dd0 > 0.1) {
                swap();
            }
            old_start.setTo(start);
            old_end.setTo(end);
            init = true;
            return;
        } else {
            // Later calls compare the straight pairing of old and new ends with the crossed one,
            // and swap when the crossed pairing holds the closer match. Example: old ends (0,0)
            // and (100,0), new start (98,0) and end (1,0) give d11=98, d22=99, d21=1, d12=2, so 98
            // > 1 and the ends swap back.
            double d11 = old_start.distance(start);
            double d22 = old_end.distance(end);
            double d21 = old_start.distance(end);
            double d12 = old_end.distance(start);

            if (Math.min(d11, d22) > Math.min(d21, d12)) {
                swap();
            }
            old_start.setTo(start);
            old_end.setTo(end);
        }
    }

    /**
     * Runs at the start of every recompute; subclasses size the arrays, set pointCount and fill
     * along and offset here.
     */
    @Override
    public void update() {
    }

    @Override
    public void recompute() {

        EuclideanPort P = (EuclideanPort) view.getPort();
        // Sideways length per unit offset for the straight-offset formulas, 1/25 of the transform
        // scale.
        double size = P.transform.scale / 25;

        // Must come before the switch, since it may reallocate the arrays the cases write into.
        update();

        switch (mode())  /* dispatch to construction method based on type mode of curve element */ {
            case 1:
                /* straight segment between the end points, offsets scaled to a fixed size */

                P.mapToScreen(((AbstractLinePort) view).getFirstPoint(), start);
                P.mapToScreen(((AbstractLinePort) view).getSecondPoint(), end);

                // dx,dy point from end to start, and each vertex is end + along·(dx,dy) +
                // offset·(ny,-nx), where (nx,ny) is the unit direction times size. Sideways
                // offsets therefore keep the same screen length whatever the segment length.
                double dx = start.getX() - end.getX();
                double dy = start.getY() - end.getY();

                double d = Math.sqrt(dx * dx + dy * dy);
                double nx = dx / d * size;
                double ny = dy / d * size;

                double i = -nx;

                for (int g = 0; g < pointCount; g++) {
                    xs[g] = dx * along[g] + ny * offset[g] + end.getX();
                    ys[g] = dy * along[g] + i * offset[g] + end.getY();
                    xPixels[g] = (int) xs[g];
                    yPixels[g] = (int) ys[g];
                }

                break;
            // Like case 1, but the perpendicular (dy,-dx) is not normalised, so offsets scale with
            // the segment. For a 100-pixel horizontal segment (dx=100, dy=0), an offset of 0.1
            // moves the vertex by -10 in y.
            case 2:
                P.mapToScreen(((AbstractLinePort) view).getFirstPoint(), start);
                P.mapToScreen(((AbstractLinePort) view).getSecondPoint(), end);
                dx = start.getX() - end.getX();
                dy = start.getY() - end.getY();

                double jj = dy;
                i = -dx;

                for (int g = 0; g < pointCount; g++) {
                    xs[g] = dx * along[g] + jj * offset[g] + end.getX();
                    ys[g] = dy * along[g] + i * offset[g] + end.getY();
                    xPixels[g] = (int) xs[g];
                    yPixels[g] = (int) ys[g];
                }

                break;
            case 3:
                /* a mesh line, offsets damped towards the points lying on the line */


                ssc = 0;
                P.mapToScreen(((AbstractLinePort) view).getFirstPoint(), start);
                P.mapToScreen(((AbstractLinePort) view).getSecondPoint(), end);

                // Runs after the ends are mapped and before ss is filled, because the fractions
                // below are measured from start.
                findSE();

                // An arrow segment gets three fixed parameters: 0, its parameter value divided by
                // 100, and 1.
                if (((ElementView) view).element instanceof PGArrowSegment) {
                    ensureLength(3);
                    addSS(0);
                    addSS(((ElementView) view).element.getParameter().getValue() / 100.0);
                    addSS(1);
                } else {
                    Vector pts = ((ElementView) view).element.attachedPoints;
                    ensureLength(pts.size());
                    // Each defined, non-null attached point becomes a fraction of the way from
                    // start to end. It is measured along whichever screen axis the segment spans
                    // more of, so the divisor is the larger of the two coordinate differences.
                    if (Math.abs(start.getX() - end.getX()) > Math.abs(start.getY() - end.getY()))
                        for (int g = 0; g < pts.size(); g++) {
                            PGFlat pg = (PGFlat) pts.elementAt(g);
                            if (pg != null)
                                if (pg.isDefined()) {
                                    P.transform.toScreen(pg.coords, p);
                                    addSS((p.x - start.getX()) / (end.getX() - start.getX()));
                                }
                        }
                    else
                        for (int g = 0; g < pts.size(); g++) {
                            PGFlat pg = (PGFlat) pts.elementAt(g);
                            if (pg != null)
                                if (pg.isDefined()) {
                                    P.transform.toScreen(pg.coords, p);
                                    addSS((p.y - start.getY()) / (end.getY() - start.getY()));
                                }
                        }
                }

                dx = start.getX() - end.getX();
                dy = start.getY() - end.getY();

                jj = dy;
                i = -dx;

                int j = 0;

                for (int g = 0; g < pointCount; g++) {

                    // t is the vertex's fraction from start, on the same scale as ss. j moves
                    // forward to the first parameter at or beyond t and never moves back.
                    double t = 1 - along[g];
                    while ((j < ssc) && (t > ss[j])) j++;

                    // il and iu bracket t, and r = (t-il)(t-iu)/dl² is zero at both and -1/4
                    // midway. So s = -r²·dl·16·offset fades the offset to zero at each attached
                    // point and grows with the gap. Example: ss=[0.2,0.6] and t=0.4 give j=1,
                    // il=0.6, iu=0.2, dl=-0.4, r=-0.25, s=0.4·offset.
                    double il = (ssc == 0) ? 0 : (j < ssc - 1) ? ss[j] : ss[ssc - 1];
                    double iu = (ssc == 0) ? 0 : (j > 0) ? ss[j - 1] : ss[0];

                    // Before the first parameter, after the last, and whenever ssc is 0 or 1, il
                    // equals iu and dl is 0, so the vertex lies on the straight line. r is then
                    // infinite or not a number, which is why s tests dl instead.
                    double dl = iu - il;

                    double r = (t - il) * (t - iu) / (dl * dl);
                    double s = (dl != 0) ? -r * r * dl * 16 * offset[g] : 0;

                    xs[g] = dx * along[g] + jj * s + end.getX();
                    ys[g] = dy * along[g] + i * s + end.getY();

                    // With straight offsets, the damped position is replaced by case 1's
                    // fixed-length perpendicular offset.
                    if (view.useStraightOffsets()) {
                        d = Math.sqrt(dx * dx + dy * dy);
                        nx = dx / d * size;
                        ny = dy / d * size;

                        xs[g] = dx * along[g] + ny * offset[g] + end.getX();
                        ys[g] = dy * along[g] - nx * offset[g] + end.getY();
                    }

                    xPixels[g] = (int) xs[g];
                    yPixels[g] = (int) ys[g];

                }

                break;

            case 4:

                // Adds along and offset to the first view point with unit scale, so they must
                // already be in pixels.
                start.setTo(view.getPoint(1));

                double sc = 1;
                for (int g = 0; g < pointCount; g++) {

                    xs[g] = sc * along[g] + start.getX();
                    ys[g] = sc * offset[g] + start.getY();

                    xPixels[g] = (int) xs[g];
                    yPixels[g] = (int) ys[g];

                }
                break;

            case 5:


                // Mode 5 draws around start; end's x coordinate times the transform scale is the
                // base radius.
                start.setTo(view.getPoint(1));
                end.setTo(view.getPoint(2));

                ssc = 0;
                Vector pts = ((ElementView) view).element.attachedPoints;
                ensureLength(pts.size() + 2);

                // Collects the angle around start of every non-null attached point whose style is
                // not INVISIBLE. atan2 takes (dx, dy) to match the sin and cos use below.
                for (int g = 0; g < pts.size(); g++) {
                    PGFlat pt = (PGFlat) pts.elementAt(g);
                    if ((pt != null) && (pt.style != StyleAttributes.INVISIBLE)) {
                        P.transform.toScreen(pt.coords, p);
                        addSS(Math.atan2(p.x - start.getX(), p.y - start.getY()));
                    }
                }

                // Adds wrap-around copies, the smallest angle plus 2π at the top and the largest
                // minus 2π at the bottom. After the first insert, ss[ssc-2] is the old largest.
                // ensureLength reserved the two extra slots.
                if (ssc > 0) {
                    addSS(ss[0] + 2 * Math.PI);
                    addSS(ss[ssc - 2] - 2 * Math.PI);
                }

                sc = ((EuclideanPort) view.getPort()).transform.scale;


                for (int g = 0; g < pointCount; g++) {
                    double x = along[g];
                    double y = offset[g];

                    if (ssc != 0) {
                        findSegment(y);
                        double il = ss[ssi];
                        double iu = ss[ssi + 1];
                        double dl = iu - il;

                        // w is zero at the bracketing angles and -dl/(2π) midway, and the radius
                        // factor is blended from 1 towards along by |w|. Example: one visible
                        // point at 0 gives ss=[-2π,0,2π]. At y=π, dl=2π and |w|=1, so along is
                        // used unchanged; at y=0 the factor is exactly 1.
                        double w = (y - il) * (y - iu) / (dl * dl);
                        w = (dl != 0) ? -w * w * dl * 8 / Math.PI : 0;

                        x = 1 - Math.abs(w) + Math.abs(w) * x;
                    }

                    // sin for x and cos for y, matching the atan2(dx, dy) angles collected above.
                    xs[g] = end.getX() * sc * x * Math.sin(y) + start.getX();
                    ys[g] = end.getX() * sc * x * Math.cos(y) + start.getY();

                    xPixels[g] = (int) xs[g];
                    yPixels[g] = (int) ys[g];

                }
                break;
        }

        // init bounding box

        minX = xPixels[0];
        // Seeding the box from vertex 0 requires the arrays to hold at least one entry.
        minY = yPixels[0];
        maxX = xPixels[0];
        maxY = yPixels[0];

        // update bounding box
        for (int g = 0; g < pointCount; g++) {
            if (minX > xPixels[g]) minX = xPixels[g];
            if (minY > yPixels[g]) minY = yPixels[g];
            if (maxX < xPixels[g]) maxX = xPixels[g];
            if (maxY < yPixels[g]) maxY = yPixels[g];
        }


    }

    @Override
    public boolean hitTest(int xPixel, int yPixel) {
        return isNearCurve(xPixel, yPixel);
    }


    @Override
    public boolean isNearCurve(int xPixel, int yPixel) {

        // For a custom-shape view with degenerate endpoints, the view's own isHit decides. shape
        // is null during that call and reset to this shape afterwards, so the view is left as it
        // was.
        if ((view instanceof CustomShapeView) && (((ElementView) view).element.getEndpoints().degenerate)) {

            ((CustomShapeView) view).shape = null;
            boolean hit = ((CustomShapeView) view).isHit(xPixel, yPixel);
            ((CustomShapeView) view).shape = this;

            return hit;
        }


        // Rejects points outside the curve's pixel box before any per-segment work.
        if ((xPixel < minX) || (xPixel > maxX) || (yPixel < minY) || (yPixel > maxY)) return false;

        for (int g = 0; g < pointCount - 1; g++) {
            int x0 = (int) xs[g];
            int y0 = (int) ys[g];
            int x1 = (int) xs[g + 1];
            int y1 = (int) ys[g + 1];


            int minx = Math.min(x0, x1);
            int maxx = Math.max(x0, x1);
            int miny = Math.min(y0, y1);
            int maxy = Math.max(y0, y1);


            // A segment is tested only when the point lies inside the segment's box widened by 6
            // pixels. Then the normal (y1-y0, -(x1-x0)) dotted with the point's offset from
            // (x0,y0) gives distance times length, so comparing it with 6·length means within 6
            // pixels of the segment's line.
            if (xPixel > minx - 6) if (xPixel < maxx + 6) if (yPixel > miny - 6) if (yPixel < maxy + 6) {
                double ll = y1 - y0;
                double jj = -(x1 - x0);
                double kk = Math.sqrt(ll * ll + jj * jj);

                // unnormalized distance to the segment's line, compared against 6 times its length
                ll *= xPixel - x0;
                ll += jj * (yPixel - y0);

                if (ll < 0) ll = -ll;
                // Example: segment (0,0)-(10,0) and point (5,4) give ll=-40 and kk=10, and 40 < 60
                // is a hit. A zero-length segment never hits, because 0 < 0 fails.
                if (ll < 6 * kk) return true;
            }
        }

        return false;
    }

}
