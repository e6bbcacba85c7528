/*
 * Pooled stroke holding a segment with a style, line width, dash count, end offset and weight,
 * drawn through the renderer's styled-line routine. Create or obtain takes an instance from the
 * shared pool and fills it through reset. CopyFrom copies another instance's values into this one,
 * and recycle hands the instance back to the pool.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;

/**
 * Pooled styled line item.
 */
public class PortStyledGroup extends Stroke2
{
	@Override
	public int getType()
	{
		return TYPE_ID;
	}

	public static final int TYPE_ID = 36;

	private Vec from = new Vec(0, 0, 0);

	private Vec to = new Vec(0, 0, 0);

	private ParametricSurface style;

	private int lineWidth, dashCount, startOffset, endOffset;

	private int weight;

	// pooling
	private static ObjectPool2 pool = new ObjectPool2(new PortStyledGroupFactory(), 5, 2000);

	@Override
	public Stroke2 copy()
	{
		// The copy is a separate pooled instance holding the same values, and it must be recycled
		// on its own.
		return create(from, to, style, lineWidth, dashCount, endOffset, weight);
	}

	@Override
	public void draw(Graphics2D g, Renderer r)
	{
		r.renderStyledLine(from, to, style, lineWidth, dashCount, g, endOffset, weight);
	}

	public static PortStyledGroup create(Vec from, Vec to, ParametricSurface style,
			int lineWidth, int dashCount, int endOffset, int weight)
	{
		PortStyledGroup res = (PortStyledGroup) pool.obtain();

		res.reset(from, to, style, lineWidth, dashCount, endOffset, weight);
		return res;
	}

	public void reset(Vec from, Vec to, ParametricSurface style, int lineWidth, int dashCount,
			int endOffset, int weight)
	{
		this.from.set(from);
		this.to.set(to);
		this.style = style;
		this.lineWidth = lineWidth;
		this.dashCount = dashCount;
		this.endOffset = endOffset;
		this.weight = weight;
	}

	@Override
	public void recycle()
	{
		pool.release(this);
	}

	@Override
	public void copyFrom(Stroke2 s)
	{
		// The cast requires s to be a PortStyledGroup; any other Stroke2 throws a
		// ClassCastException here.
		PortStyledGroup psg = (PortStyledGroup) s;

		this.reset(psg.from, psg.to, psg.style, psg.lineWidth, psg.dashCount, psg.endOffset,
				psg.weight);
	}

	// The names the draw buffer reuses pooled strokes by.

	public static PortStyledGroup obtain(Vec from, Vec to, ParametricSurface style,
			int lineWidth, int dashCount, int endOffset, int weight)
	{
		return create(from, to, style, lineWidth, dashCount, endOffset, weight);
	}

	public void set(Vec from, Vec to, ParametricSurface style, int lineWidth, int dashCount,
			int endOffset, int weight)
	{
		reset(from, to, style, lineWidth, dashCount, endOffset, weight);
	}
}
