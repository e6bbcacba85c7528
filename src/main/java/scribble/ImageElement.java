/*
 * Pooled drawing command that stores two endpoints, a closed flag, a listener, an image, a
 * thickness and a step count, and hands them all to Renderer.drawImage when drawn. Instances come
 * from a shared static pool through create or its alias obtain, are filled by init, and go back
 * with recycle. copy takes a second pooled element with the same values, while copyFrom overwrites
 * this one from another ImageElement.
 */
package scribble;

import de.telnetec.api.SegmentListener;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageElement extends Stroke2 {
    /**
     * Value reported by getType.
     */
    public static final int TYPE = 602;

    @Override
    public int getType() {
        return TYPE;
    }

    private boolean closed;
    private SegmentListener style;
    private BufferedImage image;
    private float thickness;
    private int steps;


    /** Start point for this line segment */
    private Vec from = new Vec(0, 0, 0);
    /** End point for this line segment */
    private Vec to = new Vec(0, 0, 0);

    @Override
    public void recycle() {
        pool.release(this);
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawImage(graphics, from, to, closed, style, image, thickness, steps);
    }

    private static ObjectPool2 pool = new ObjectPool2(new ImageElementFactory());

    public static ImageElement create(Vec p1, Vec p2, boolean closed, SegmentListener style, BufferedImage image,
                                      float thickness, int steps) {
        // A pooled instance may hold values from an earlier use; init sets all seven fields, so
        // none of them carries over.
        ImageElement me = (ImageElement) pool.obtain();
        me.init(p1, p2, closed, style, image, thickness, steps);
        return me;
    }

    /** create and init under the names that DrawBuffer uses. */
    public static ImageElement obtain(Vec p1, Vec p2, boolean closed, SegmentListener style, BufferedImage image,
                                      float thickness, int steps) {
        return create(p1, p2, closed, style, image, thickness, steps);
    }

    /**
     * Same argument order as init, for refilling an element already obtained.
     */
    public void set(Vec p1, Vec p2, boolean closed, SegmentListener style, BufferedImage image, float thickness,
                    int steps) {
        init(p1, p2, closed, style, image, thickness, steps);
    }

    public void init(Vec p1, Vec p2, boolean closed, SegmentListener style, BufferedImage image, float thickness,
                     int steps) {
        // from and to keep their own Vec objects for the element's whole life and receive p1 and
        // p2 through assign, rather than holding the caller's references.
        this.from.assign(p1);
        this.to.assign(p2);
        this.style = style;
        this.closed = closed;
        this.image = image;
        this.thickness = thickness;
        this.steps = steps;
    }

    @Override
    public Stroke2 copy() {
        return create(from, to, closed, style, image, thickness, steps);
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // The cast throws ClassCastException when other is any other Stroke2 type.
        ImageElement o = (ImageElement) other;
        init(o.from, o.to, o.closed, o.style, o.image, o.thickness, o.steps);
    }
}
