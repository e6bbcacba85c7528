/*
 * Pooled stroke that holds a kind and a float array, and sets the array on the renderer as a dash
 * pattern when drawn. obtain reuses an instance from a shared pool and overwrites both fields.
 * recycle returns the instance to that pool, so a caller must not use it afterwards.
 */
package scribble;

import java.awt.Graphics2D;

import de.telnetec.ports.Renderer;

/**
 * Stroke that passes a float data array to the renderer.
 */
public class DataArrayStroke extends Stroke2 {

	private int type;
	private float[] data;
	private static ObjectPool2 POOL = new ObjectPool2(new DataArrayStrokeFactory(), 5, 2000);
	private static final double ONE = 1.0, ZERO = 0.0;

	public static DataArrayStroke obtain(int kind, float[] data) {
		DataArrayStroke pooled = (DataArrayStroke) POOL.obtain();
		pooled.type = kind;
		// The array is stored by reference, not copied, and copy and copyFrom pass that same
		// reference along, so changing the array changes every stroke that holds it.
		pooled.data = data;
		return pooled;
	}

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		switch (type) {
			// Only DASH_ARRAY can be drawn. A stroke of any other kind throws when drawn.
			case DASH_ARRAY: renderer.setDashPattern(data); break;
			default: throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public Stroke2 copy() {
		return DataArrayStroke.obtain(type, data);
	}

	@Override public int getType() { return type; }

	@Override
	public void copyFrom(Stroke2 other) {
		DataArrayStroke t = (DataArrayStroke) other;
		this.type = t.type;
		this.data = t.data;
	}

	@Override
	public void recycle() {
		POOL.release(this);
	}

  public void setData(float[] data) {
    this.data = data;
  }

  public String toString() {
    return "DataArrayStroke[" + type + "," + data + "]";
  }

}
