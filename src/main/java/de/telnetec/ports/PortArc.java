/*
 * A pooled drawing stroke that holds three points and a radius and passes them to the renderer's
 * drawArc. obtain takes an instance from one shared pool and loads the arguments into the stroke's
 * own vectors through init. recycle hands the stroke back to that pool, and copy and copyFrom go
 * through the same obtain and init path.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

import scribble.ObjectPool2;
import scribble.Stroke2;

public class PortArc extends Stroke2 {

    /**
     * The kind code that getType reports for this stroke.
     */
    public static final int KIND = 700;

    @Override
    public int getType() {
        return KIND;
    }

    private Vec p0 = new Vec(0.0, 0.0, 0.0);
    private Vec p1 = new Vec(0.0, 0.0, 0.0);
    private Vec p2 = new Vec(0.0, 0.0, 0.0);
    private double radius;

    /**
     * One pool is shared by every PortArc, and PortArcFactory creates its instances.
     */
    private static ObjectPool2 pool = new ObjectPool2(new PortArcFactory());

    @Override
    public void recycle() {
        pool.release(this);
    }

    @Override
    public void draw(Graphics2D g, Renderer r) {
        r.drawArc(p0, p1, p2, radius);
    }

    public static PortArc obtain(Vec p0, Vec p1, Vec p2, double radius) {
        PortArc a = (PortArc)pool.acquire();
        a.init(p0, p1, p2, radius);
        return a;
    }

    public void init(Vec p0, Vec p1, Vec p2, double radius) {
        this.p0.set(p0);
        this.p1.set(p1);
        this.p2.set(p2);
        this.radius = radius;
    }

    /**
     * The copy is a separate pooled instance loaded with this stroke's points and radius.
     */
    @Override
    public Stroke2 copy() {
        return PortArc.obtain(p0,p1,p2,radius);
    }

    @Override
    public void copyFrom(Stroke2 s) {
        PortArc pa = (PortArc)s;
        init(pa.p0,pa.p1,pa.p2,pa.radius);
    }

    /** The name the draw buffer reuses a pooled stroke by. */
    public void set(Vec p0, Vec p1, Vec p2, double radius) {
        init(p0, p1, p2, radius);
    }
}
