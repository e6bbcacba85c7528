package de.telnetec.ports;

import de.telnetec.controls.MessageProvider;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Point;

/**
 * Conversion between spatial points and screen coordinates used for point
 * picking on the canvas.
 */
public abstract class AbstractPortPicker implements Cloneable
{
	/**
	 * Scratch vector shared by every pickToPoint call on this instance.
	 */
	private Vec2 projector = new Vec2();

	/**
	 * Projects the canvas coordinates <code>x</code>, <code>y</code> to a
	 * spatial point.
	 * 
	 * @param v
	 *            The result.
	 */
	public abstract void projectPoint(double x, double y, Vec v);

	/**
	 * Converts a screen position to a spatial point.
	 * 
	 * @param p
	 *            The screen position.
	 * @param v
	 *            The result.
	 */
	public abstract void unprojectPoint(Point p, Vec v);

	/**
	 * Runs hitTest and moves p to the resulting screen position.
	 */
	public boolean pickToPoint(Vec v, Point p)
	{
		boolean result = hitTest(v, projector);
		// p moves even when hitTest returns false. The int cast truncates toward zero, so 3.7
		// becomes 3 and -3.7 becomes -3.
		p.move((int)projector.getX(), (int)projector.getY());
		return result;
	}

	/**
	 * Returns true if the projection of the spatial point v is hit;
	 * coordinates receive the two dimensional screen position.
	 */
	public abstract boolean hitTest(Vec v, Vec2 coordinates);

	/**
	 * Returns true if there is a point close enough to the given position on
	 * screen. If true, coordinates return the two dimensional screen position.
	 */
	public abstract boolean hitTestAt(double x, double y, double radius, Point coordinates);

	/**
	 * Ignores the depth by default and delegates to hitTest.
	 */
	public boolean hitTestWithDepth(Vec v, int depth, Vec2 coordinates)
	{
		return hitTest(v, coordinates);
	}

	/**
	 * Delegates to unprojectPoint.
	 * 
	 * @param x
	 *            The new position.
	 * @param to
	 *            The result.
	 */
	public void moveTo(Point x, Vec to)
	{
		unprojectPoint(x, to);
	}

	/**
	 * Delegates to projectPoint.
	 * 
	 * @param to
	 *            The result.
	 */
	public void moveToPoint(double x, double y, Vec to)
	{
		projectPoint(x, y, to);
	}

	/**
	 * Maps the spatial point v to the screen point p; false if v has no screen point.
	 */
	public boolean hitTest(Vec v, Point2 p)
	{
		boolean result = hitTest(v, projector);
		p.setLocation(projector.getX(), projector.getY());
		return result;
	}

	/** Maps the spatial point v to the screen point p, under the names the tools use. */
	public boolean mapVecToPoint(Vec v, Point2 p)
	{
		return hitTest(v, p);
	}

	public boolean apply(Vec v, Point2 p)
	{
		return hitTest(v, p);
	}

	/** Maps the spatial point v to the pixel p, under the name the views use. */
	public boolean toScreen(Vec v, Point p)
	{
		return pickToPoint(v, p);
	}

	public boolean toPixel(Vec v, Point p)
	{
		return pickToPoint(v, p);
	}

	/** The projection as it is now, which later changes of the view leave alone. */
	public AbstractPortPicker copy()
	{
		try
		{
			AbstractPortPicker copy = (AbstractPortPicker) clone();
			copy.projector = new Vec2();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Writes the settings of the projection into a saved view. */
	public void writeParams(scribble.AppletContainer container)
	{
		setContainer(container);
	}

	/** Reads the settings of the projection from a saved view. */
	public void readParams(de.telnetec.controls.ResourceProvider provider)
	{
	}

	/** Writes the properties of the projection into a construction file. */
	public void writeProperties(scribble.ParserHelper helper)
	{
		setHelper(helper);
	}

	/**
	 * No-op defaults for subclasses that do not need these hooks.
	 */
	public void setContainer(scribble.AppletContainer container)
	{
	}

	public void setProvider(MessageProvider provider)
	{
	}

	public void setHelper(scribble.ParserHelper helper)
	{
	}
}
