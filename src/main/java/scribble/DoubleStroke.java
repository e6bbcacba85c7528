/*
 * Pooled stroke that holds a kind and one double, and passes the double to the renderer setter
 * that matches the kind. obtain reuses an instance from a shared pool and overwrites both fields,
 * copy takes another instance from the same pool, and recycle puts the instance back. Boolean
 * settings travel as 1.0 or 0.0 through booleanToDouble.
 */
package scribble;

import java.awt.Graphics2D;

import de.telnetec.ports.Renderer;

/**
 * Stroke that passes a single double value to the renderer. Boolean values
 * are stored as 1.0 / 0.0. Strokes are object pooled.
 */
public class DoubleStroke extends Stroke2 {

	private int type;
	private double value;
	private static ObjectPool2 POOL = new ObjectPool2(new DoubleStrokeFactory(), 5, 2000);
	private static final double ONE = 1.0, ZERO = 0.0;

	public static DoubleStroke obtain(int kind, double v) {
		DoubleStroke pooled = (DoubleStroke) POOL.obtain();
		pooled.type = kind;
		pooled.value = v;
		return pooled;
	}

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		// Kinds without a case, such as DASH_ARRAY, which DataArrayStroke handles, throw when drawn.
		switch (type) {
			case ALPHA: renderer.setAlpha(value); break;
			// A boolean kind counts as true only when the value is exactly 1.0, so a stored 0.5 or
			// 2.0 reads as false.
			case POINT_BORDER: renderer.setPointBorder(value == 1); break;
			case LINE_SIZE: renderer.setLineWidth(value); break;
			case POINT_SIZE: renderer.setPointSize(value); break;
			case TEXT_SIZE: renderer.setTextSize(value); break;
			case LINE_DASH: renderer.setDashSize(value); break;
			case LINE_BORDER: renderer.setOverlay(value == 1); break;
			case DASH_TYPE: renderer.setDashStyle(value); break;
			case INTERPOLATION: renderer.setInterpolation(value); break;
			case KIND_703: renderer.resetTextAnchor(value); break;
			default: throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public Stroke2 copy() {
		// The copy comes from the pool, so it must be recycled on its own, apart from this stroke.
		return DoubleStroke.obtain(type, value);
	}

	@Override public int getType() { return type; }

	@Override
	public void copyFrom(Stroke2 other) {
		DoubleStroke t = (DoubleStroke) other;
		this.type = t.type;
		this.value = t.value;
	}

	@Override
	public void recycle() {
		POOL.release(this);
	}

	public void setValue(double v) {
		this.value = v;
	}

	/**
	 * Turns a flag into the value that draw tests: true gives 1.0, which draw compares equal to 1,
	 * and false gives 0.0.
	 */
	public static double booleanToDouble(boolean value) {
		return (value) ? ONE : ZERO;
	}

	public String toString() {
		return "DoubleStroke[" + type + "," + value + "]";
	}
}
