/*
 * Keeps a polygon's corners in Vec objects that the element owns, and replays them onto the
 * renderer as a fill, an outline or a clip, depending on its kind. Instances come from a shared
 * pool through obtain and go back through recycle, so the corner array and its Vec objects are
 * reused and never shrink.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a polygon: filled (kind 6), outlined (44) or set as the clip (40), with the
 * clip mode.
 */
public class PolygonElement extends Stroke2 {

    private int type;
    private Vec[] corners = new Vec[0];
    /**
     * Number of leading corners in use. The array may be longer after an earlier, larger polygon:
     * 5 corners and then 3 leaves corners.length at 5 and length at 3.
     */
    private int length;
    private int mode;

    private static final ObjectPool2 pool = new ObjectPool2(PolygonElement::new);

    public static PolygonElement obtain(int type, Vec[] poly, int len) {
        return obtain(type, poly, len, 0);
    }

    public static PolygonElement obtain(int type, Vec[] poly, int len, int mode) {
        PolygonElement pe = (PolygonElement) pool.obtain();
        pe.type = type;
        pe.set(poly, len, mode);
        return pe;
    }

    public void set(Vec[] poly, int len) {
        set(poly, len, mode);
    }

    /** The corners are copied, so the caller may reuse its array. */
    public void set(Vec[] poly, int len, int mode) {
        // Grows only. Existing Vec objects are kept, and new ones are made just for the missing
        // slots; poly must hold at least len entries.
        if (corners.length < len) {
            Vec[] grown = new Vec[len];
            System.arraycopy(corners, 0, grown, 0, corners.length);
            for (int i = corners.length; i < len; i++) {
                grown[i] = new Vec(0, 0, 0);
            }
            corners = grown;
        }
        for (int i = 0; i < len; i++) {
            corners[i].assign(poly[i]);
        }
        this.length = len;
        this.mode = mode;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // An unknown kind is caught only here, at draw time, because obtain and copyFrom store any
        // int.
        switch (type) {
            case FILLED_POLYGON: renderer.fillPolygon(corners, length, graphics); break;
            case POLYGON: renderer.drawPolygon(corners, length, graphics); break;
            case POLYGON_CLIP: renderer.clipPolygon(corners, length, graphics, mode); break;
            default: throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, corners, length, mode);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        PolygonElement o = (PolygonElement) other;
        type = o.type;
        set(o.corners, o.length, o.mode);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
