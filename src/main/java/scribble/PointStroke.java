/*
 * Pooled stroke that draws a single point on the renderer from an index and two coordinates.
 * obtain fills a pooled instance through setValues, copy and copyFrom reuse setValues, and recycle
 * puts the instance back in the pool.
 */
package scribble;

import java.awt.Graphics2D;

import de.telnetec.ports.Renderer;

public class PointStroke extends Stroke2 {
	/**
	 * Matches the value that getType returns.
	 */
	public static final int TYPE_ID = Stroke2.KIND_701;

	@Override
	public int getType() { return Stroke2.KIND_701; }

	/**
	 * Built with the one-argument pool constructor, not with the two sizing numbers that the other
	 * strokes pass.
	 */
	private static ObjectPool2 POOL = new ObjectPool2(new PointStrokeFactory());

	@Override
	public void recycle() {
		POOL.release(this);
	}

	private int index;
	private double x2, y2;

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		renderer.drawPoint(g, index, x2, y2);
	}

	public static PointStroke obtain(int index, double x2, double y2) {
		PointStroke stroke = (PointStroke) POOL.obtain();
		stroke.setValues(index, x2, y2);
		return stroke;
	}

	public void setValues(int i, double x2, double y2) {
		this.index = i;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public Stroke2 copy() {
		return PointStroke.obtain(index, x2, y2);
	}

	@Override
	public void copyFrom(Stroke2 other) {
		PointStroke p = (PointStroke) other;
		setValues(p.index, p.x2, p.y2);
	}
}
