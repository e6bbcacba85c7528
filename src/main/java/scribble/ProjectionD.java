/*
 * On every point, grows a linked list stored under DATA_KEY by one node and refills it with each
 * stroke point's projection onto the vector from first to last point. It then records in a
 * ProjectionOverall under OVERALL_KEY whether those projections never decrease, and the negated x
 * component of that direction.
 */
package scribble;

import java.util.Iterator;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

/**
 * Projects the points of a stroke onto the line from its first to its last point.
 */
public class ProjectionD extends Distiller
{
	public static final String NAME = "proj";
	public static final String DATA_KEY = "projData";
	public static final String OVERALL_KEY = "projOverall";
	private Stroke stroke;
	private ProjectionNode head;
	private ProjectionOverall overall;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		this.stroke = stroke;
		head = null;
		overall = new ProjectionOverall(this);
		stroke.putData(OVERALL_KEY, overall);
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		addNode();
		StrokePoint last = stroke.getLastPoint();
		StrokePoint first = stroke.getFirstPoint();
		int dx = last.getX() - first.getX();
		int dy = last.getY() - first.getY();
		computeDirection(dx, dy);
		ProjectionNode node = this.head;
		Iterator iterator = stroke.pointIterator();
		boolean monotone = true;
		double previous = Double.NaN;
		// The loop pairs nodes with points in order and ends with the list, relying on one node
		// per point added.
		do
		{
			StrokePoint current = (StrokePoint) iterator.next();
			// The vector is not normalized: first (0,0), last (10,0) and point (5,3) give 50.
			node.projection = (double) dx * (current.getX() - first.getX()) + (double) dy * (current.getY() - first.getY());
			if (!Double.isNaN(previous) && monotone && node.projection < previous)
			{
				monotone = false;
			}
			previous = node.projection;
			node = node.next;
		}
		while (node != null);
		overall.monotone = monotone;
	}

	private void computeDirection(int dx, int dy)
	{
		double length = Math.sqrt(dx * dx + dy * dy);
		// When the last point equals the first, length is zero and westward becomes NaN.
		overall.westward = -(dx / length);
	}

	private void addNode()
	{
		if (head == null)
		{
			head = new ProjectionNode(this);
			stroke.putData(DATA_KEY, head);
		}
		else
		{
			ProjectionNode next = head.next;
			head.next = new ProjectionNode(this);
			head.next.next = next;
		}
	}

	public static ProjectionOverall from(Stroke stroke)
	{
		return (ProjectionOverall) stroke.getData(OVERALL_KEY);
	}
}
