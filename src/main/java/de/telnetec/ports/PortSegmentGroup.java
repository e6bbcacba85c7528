/*
 * Pooled stroke for a segment drawn as a progressive fill, keeping for each renderer the fill task
 * that renderer last returned. Each draw hands that task back to the renderer and stores whatever
 * comes back, so a fill can carry on across repaints. Reset and recycle cancel every cached task
 * before clearing the map.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;
import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * Pooled line item that keeps one progressive fill task per renderer.
 */

public class PortSegmentGroup extends Stroke2
{
	@Override
	public int getType()
	{
		return TYPE_ID;
	}
	public static final int TYPE_ID = 29;

	private Vec from = new Vec(0, 0, 0);

	private Vec to = new Vec(0, 0, 0);

	private RenderParams style;

	private int lineWidth, dashCount;

	/**
	 * Keyed by renderer, so the same stroke drawn in several views keeps a separate task for each
	 * view; the map is empty until the first draw.
	 */
	private HashMap<Renderer, ProgressiveFillTask> renderCache = new HashMap<Renderer, ProgressiveFillTask>(10);

	// pooling
	private static ObjectPool2 pool = new ObjectPool2(new PortSegmentGroupFactory(), 5, 2000);

	@Override
	public Stroke2 copy()
	{
		return create(from, to, style, lineWidth, dashCount);
	}

	@Override
	public void draw(Graphics2D g, Renderer r)
	{
		// On the first draw for a renderer, get yields null, so that renderer receives no earlier
		// task.
		renderCache.put(r, r.renderFill(from, to, style, lineWidth, dashCount, g, renderCache.get(r)));
	}

	/**
	 * Obtains a PortSegmentGroup from the pool; hand it back with recycle when
	 * finished with it.
	 */
	public static PortSegmentGroup create(Vec from, Vec to, RenderParams style, int lineWidth, int dashCount)
	{
		PortSegmentGroup res = (PortSegmentGroup) pool.obtain();

		res.reset(from, to, style, lineWidth, dashCount);
		return res;
	}

	public void reset(Vec from, Vec to, RenderParams style, int lineWidth, int dashCount)
	{
		// Cancelling before clearing ensures that tasks still filling for the old geometry stop
		// stepping once the stroke is reused.
		for (ProgressiveFillTask pft : renderCache.values())
			pft.cancel();
		this.from.set(from);
		this.to.set(to);
		this.style = style;
		this.lineWidth = lineWidth;
		this.dashCount = dashCount;
		renderCache.clear();
	}

	@Override
	public void recycle()
	{
		for (ProgressiveFillTask pft : renderCache.values())
			pft.cancel();
		renderCache.clear();
		pool.release(this);
	}

	@Override
	public void copyFrom(Stroke2 s)
	{
		PortSegmentGroup psg = (PortSegmentGroup) s;

		this.reset(psg.from, psg.to, psg.style, psg.lineWidth, psg.dashCount);
	}

	// The names the draw buffer reuses pooled strokes by.

	public static PortSegmentGroup obtain(Vec from, Vec to, RenderParams style, int lineWidth, int dashCount)
	{
		return create(from, to, style, lineWidth, dashCount);
	}

	public void set(Vec from, Vec to, RenderParams style, int lineWidth, int dashCount)
	{
		reset(from, to, style, lineWidth, dashCount);
	}
}
