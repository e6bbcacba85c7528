/*
 * Maintains the bounding box of a stroke's points in an AreaData stored on the stroke under NAME,
 * widening it point by point; begin must run before any addPoint because it creates that object.
 */
package scribble;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

/**
 * Tracks the bounding box of a stroke.
 */
public class AreaD extends Distiller
{
	private AreaData area;
	public static final String NAME = "Area";

	@Override
	public void addPoint(StrokePoint point)
	{
		int x = point.getX();
		if (x < area.minX)
		{
			area.minX = x;
		}
		if (x > area.maxX)
		{
			area.maxX = x;
		}
		int y = point.getY();
		if (y < area.minY)
		{
			area.minY = y;
		}
		if (y > area.maxY)
		{
			area.maxY = y;
		}
	}

	@Override
	public void begin(Stroke stroke)
	{
		area = new AreaData(this);
		stroke.putData(NAME, area);
		// Port size is kept so AreaData can report the box relative to it.
		area.portWidth = stroke.getPort().getWidth();
		area.portHeight = stroke.getPort().getHeight();
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	public static AreaData from(Stroke stroke)
	{
		return (AreaData) stroke.getData(NAME);
	}
}
