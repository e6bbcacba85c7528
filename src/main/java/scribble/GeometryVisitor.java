/*
 * One pooled command serves many kinds: the type given to obtain selects, in draw, which renderer
 * call runs and which stored values it reads. Points, lines, anchors and colors read the vector;
 * circles and absolute points read the leading numbers, and segments and rectangles the first
 * four. Each obtain takes an instance from the shared pool, sets its type and then the values of
 * the overload used.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command with a vector or up to six numbers: points, lines, anchors, colors, circles and
 * rectangles. Rectangles keep their numbers in the order x, x2, y, y2.
 */
public class GeometryVisitor extends Stroke2 {

    private int type;
    private final Vec vec = new Vec(0, 0, 0);
    /**
     * The circle calls get a, b and c in that order; segments and rectangles use a to d.
     */
    private double a, b, c, d, e, f;

    private static final ObjectPool2 pool = new ObjectPool2(GeometryVisitor::new);

    private static GeometryVisitor create(int type) {
        GeometryVisitor gv = (GeometryVisitor) pool.obtain();
        gv.type = type;
        return gv;
    }

    public static GeometryVisitor obtain(int type, Vec p) {
        GeometryVisitor gv = create(type);
        gv.set(p);
        return gv;
    }

    public static GeometryVisitor obtain(int type, double r, double g, double b) {
        GeometryVisitor gv = create(type);
        gv.set(r, g, b);
        return gv;
    }

    public static GeometryVisitor obtain(int type, double x, double x2, double y, double y2, double u, double v) {
        GeometryVisitor gv = create(type);
        gv.set(x, x2, y, y2, u, v);
        return gv;
    }

    public void set(Vec p) {
        vec.assign(p);
    }

    /** Three numbers, also kept as a vector for the colors. */
    public void set(double r, double g, double b) {
        this.a = r;
        this.b = g;
        this.c = b;
        // Mirroring the three numbers into the vector lets the color kinds, which read vec, be
        // built through this overload.
        vec.setReal(r, g, b);
    }

    public void set(double x, double x2, double y, double y2, double u, double v) {
        a = x;
        b = x2;
        c = y;
        d = y2;
        e = u;
        f = v;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        switch (type) {
            case POINT: renderer.drawPoint(vec, graphics); break;
            case LINE: renderer.drawLine(graphics, vec, null); break;
            case LINE_MARK: renderer.drawLineHighlight(vec, graphics); break;
            case MOVE_TO:
            case ORIGIN: renderer.setTextAnchor(vec); break;
            case FILL_COLOR: renderer.setFillColor(vec); break;
            case TEXT_COLOR: renderer.setTextColor(vec); break;
            case POINT_COLOR: renderer.setPointColor(vec); break;
            case POINT_BORDER_COLOR: renderer.setPointBorderColor(vec); break;
            case LINE_COLOR: renderer.setLineColor(vec); break;
            case LINE_BORDER_COLOR: renderer.setOverlayColor(vec); break;
            case ABS_POINT: renderer.drawPointAt(a, b, graphics); break;
            case CIRCLE: renderer.drawCircle(a, b, c, graphics); break;
            case FILLED_CIRCLE: renderer.fillCircle(a, b, c, graphics); break;
            // The segment runs from (a, c) to (b, d), that is from (x, y) to (x2, y2) in the
            // stored x, x2, y, y2 order.
            case ABS_SEGMENT: renderer.drawLineSegment(a, c, b, d, graphics); break;
            // Turns the two corners into origin and size: x=10, x2=40, y=5, y2=25 gives a
            // rectangle at (10, 5), 30 wide and 20 high.
            case ABS_RECT: renderer.drawRectangle(a, c, b - a, d - c, graphics); break;
            case FILLED_ABS_RECT: renderer.fillRectangle(a, c, b - a, d - c, graphics); break;
            // Because create accepts any int, a type this switch does not list fails here at draw
            // time rather than at obtain.
            default: throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Stroke2 copy() {
        GeometryVisitor gv = create(type);
        gv.copyFrom(this);
        return gv;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        GeometryVisitor o = (GeometryVisitor) other;
        type = o.type;
        // The six-number set leaves vec untouched, so the vector has to be copied separately here.
        vec.assign(o.vec);
        set(o.a, o.b, o.c, o.d, o.e, o.f);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
