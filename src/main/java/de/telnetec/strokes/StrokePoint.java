package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

/**
 * One recorded point of a pen stroke: its pixel position in the view and, as z, the time it was
 * taken in milliseconds. The distillers know it under this name, the analyzers and hinters as
 * {@link ScribblePoint}; every point is created as a ScribblePoint.
 */
public class StrokePoint {

	private final int x;
	private final int y;
	private final long z;

	StrokePoint(int x, int y, long z) {
		this.x=x;
		this.y=y;
		this.z=z;
	}

	public static ScribblePoint create(int x, int y, long z) {
		return new ScribblePoint(x, y, z);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public long getZ() {
		return z;
	}

	public double distanceSq(int px, int py) {
		double dx=x-px;
		double dy=y-py;
		return dx*dx+dy*dy;
	}

	public double distanceSq(StrokePoint p) {
		return distanceSq(p.x, p.y);
	}

	public double distanceSqTo(StrokePoint p) {
		return distanceSq(p.x, p.y);
	}

	public double distanceTo(int px, int py) {
		return Math.sqrt(distanceSq(px, py));
	}

	public double distanceTo(StrokePoint p) {
		return Math.sqrt(distanceSq(p.x, p.y));
	}

	/**
	 * Maps the pixel to homogeneous world coordinates of the view.
	 */
	public void toWorld(ViewPort view, Vec out) {
		view.toWorld(x, y, out);
	}

	public void toVec(ViewPort view, Vec out) {
		toWorld(view, out);
	}

	public Vec project(ViewPort view) {
		Vec v=new Vec(0.0, 0.0, 0.0);
		toWorld(view, v);
		return v;
	}
}
