/*
 * Keeps three points in Vec objects that the element owns and hands them to the renderer's
 * cropped-segment drawing. Instances are reused through a shared pool.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a segment between two points; the third point tells whether the part
 * between them or the two parts outside them are drawn.
 */
public class SegmentElement extends Stroke2 {

    /**
     * Same value as Stroke2.KIND_23, which getType reports for every segment element.
     */
    public static final int TYPE = 23;

    private final Vec first = new Vec(0, 0, 0);
    private final Vec second = new Vec(0, 0, 0);
    private final Vec third = new Vec(0, 0, 0);

    private static final ObjectPool2 pool = new ObjectPool2(SegmentElement::new);

    public static SegmentElement obtain(Vec first, Vec second, Vec third) {
        SegmentElement se = (SegmentElement) pool.obtain();
        se.set(first, second, third);
        return se;
    }

    /**
     * Values are assigned into the fields' final Vec objects, so copy and copyFrom never share Vec
     * objects between elements.
     */
    public void set(Vec first, Vec second, Vec third) {
        this.first.assign(first);
        this.second.assign(second);
        this.third.assign(third);
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawCroppedSegment(first, second, third, graphics);
    }

    @Override
    public Stroke2 copy() {
        return obtain(first, second, third);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        SegmentElement o = (SegmentElement) other;
        set(o.first, o.second, o.third);
    }

    @Override
    public void recycle() {
        // After release, obtain may hand this element out again, so the caller must stop using it.
        pool.release(this);
    }
}
