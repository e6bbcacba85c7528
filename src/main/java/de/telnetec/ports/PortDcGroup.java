/*
 * Pooled stroke holding a segment, a style, a line width and an image, drawn through the
 * renderer's image-line routine. Instances come from the shared pool through create or obtain and
 * are filled by reset. They go back with recycle, so a released instance may be handed out again
 * holding new values.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;

/**
 * Pooled line item drawn together with an image.
 */
public class PortDcGroup extends Stroke2
{
	@Override
	public int getType()
	{
		return TYPE_ID;
	}

	public static final int TYPE_ID = 35;

	/**
	 * Owned vectors that reset overwrites through set; the fields themselves are never swapped for
	 * the caller's vectors.
	 */
	private Vec from = new Vec(0, 0, 0);

	private Vec to = new Vec(0, 0, 0);

	private ParametricSurface style;

	private int lineWidth;

	private ImageHolder image;

	// pooling
	private static ObjectPool2 pool = new ObjectPool2(new PortDcGroupFactory(), 5, 2000);

	@Override
	public Stroke2 copy()
	{
		// The copy is another pooled instance with the same values, so it must be recycled on its
		// own.
		return create(from, to, style, lineWidth, image);
	}

	@Override
	public void draw(Graphics2D g, Renderer r)
	{
		r.renderImageLine(from, to, style, lineWidth, g, image);
	}

	public static PortDcGroup create(Vec from, Vec to, ParametricSurface style, int lineWidth,
			ImageHolder image)
	{
		PortDcGroup res = (PortDcGroup) pool.obtain();

		res.reset(from, to, style, lineWidth, image);
		return res;
	}

	public void reset(Vec from, Vec to, ParametricSurface style, int lineWidth, ImageHolder image)
	{
		this.from.set(from);
		this.to.set(to);
		this.style = style;
		this.lineWidth = lineWidth;
		this.image = image;
	}

	@Override
	public void recycle()
	{
		pool.release(this);
	}

	@Override
	public void copyFrom(Stroke2 s)
	{
		PortDcGroup psg = (PortDcGroup) s;

		this.reset(psg.from, psg.to, psg.style, psg.lineWidth, psg.image);
	}

	// The names the draw buffer reuses pooled strokes by.

	public static PortDcGroup obtain(Vec from, Vec to, ParametricSurface style, int lineWidth,
			ImageHolder image)
	{
		return create(from, to, style, lineWidth, image);
	}

	public void set(Vec from, Vec to, ParametricSurface style, int lineWidth, ImageHolder image)
	{
		reset(from, to, style, lineWidth, image);
	}
}
