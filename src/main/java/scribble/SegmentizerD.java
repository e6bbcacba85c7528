/*
 * Walks a stroke point by point in two modes. With no segment open, nearby points gather in a
 * bounding box. Once a point lies at least 25 units (MIN_LENGTH_SQ 625) from the start and the
 * points between advance monotonically toward it, the box is committed and a straight segment
 * opens. The segment stretches to each new point until the points stop advancing; it is then
 * committed and box mode resumes, all results going to a Segments object under NAME.
 */
package scribble;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Splits a stroke into straight segments and point-like clusters.
 */
public class SegmentizerD extends Distiller
{
	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.distiller.SegmentizerD");
	public static final String NAME = "Segments";
	private static final int MIN_LENGTH_SQ = 625;
	private Stroke stroke;
	private Segments segments;
	private boolean inSegment;
	private int segmentStart;
	/**
	 * Index of the latest point; it starts at -1 so the first addPoint makes it 0.
	 */
	private int current;
	private int maxX;
	private int maxY;
	private int minX;
	private int minY;
	/**
	 * Accumulated by isMonotone across calls and cleared only by resetLine.
	 */
	private double maxDistFromLineSq;
	private int sideChanges;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		this.stroke = stroke;
		segments = new Segments();
		this.stroke.putData(NAME, segments);
		current = -1;
		segmentStart = 0;
		inSegment = false;
		resetBox();
		resetLine();
	}

	private void resetLine()
	{
		maxDistFromLineSq = Double.NEGATIVE_INFINITY;
		sideChanges = 0;
	}

	private void resetBox()
	{
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		current++;
		if (inSegment)
		{
			extendSegment(point);
		}
		else
		{
			extendBox(point);
		}
	}

	private void extendSegment(StrokePoint point)
	{
		StrokePoint start = stroke.getPoint(segmentStart);
		if (!isMonotone(start, point))
		{
			segments.commitSegment();
			resetLine();
			inSegment = false;
			// The previous point was the last end that kept the segment monotone, so it starts the
			// next region.
			segmentStart = this.current - 1;
			extendBox(point);
		}
		else
		{
			// The relative distance is measured to the previous point, the last end known to keep
			// the segment monotone, or to this point when the previous one is the start itself.
			double relativeDist = relativeDistance(stroke.getPoint(segmentStart), stroke.getPoint(Math.max(segmentStart + 1, this.current - 1)));
			int dx = point.getX() - start.getX();
			int dy = point.getY() - start.getY();
			double length = Math.sqrt(dx * dx + dy * dy);
			// Unit direction negated: start (0,0) to point (30,40) gives westward -0.6 and
			// northward -0.8.
			double westward = -(dx / length);
			double northward = -(dy / length);
			if (LOG.isDebugEnabled())
			{
				LOG.debug("westward = " + westward + "; northward = " + northward);
			}
			// Overwrites the open segment's entry with the new end and values.
			segments.setSegment(segmentStart, this.current, relativeDist, westward, northward, sideChanges);
		}
	}

	/** Largest distance from the line relative to the length between the two points. */
	private double relativeDistance(StrokePoint from, StrokePoint to)
	{
		double length = Math.sqrt(from.distanceSq(to));
		// For example, maxDistFromLineSq 9 over length 30 gives 0.1.
		double ratio = Math.sqrt(maxDistFromLineSq) / length;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("len = " + length + "; maxDistFromLineSq = " + maxDistFromLineSq + "; ret = " + ratio);
		}
		return ratio;
	}

	private void extendBox(StrokePoint point)
	{
		if (distanceSq(segmentStart, current) < MIN_LENGTH_SQ)
		{
			includeInBox(point);
			segments.updateBox(minX, maxX, minY, maxY);
		}
		else
		{
			// Far enough: the box is rebuilt from the start, and the start moves forward, taking
			// each passed point into the box, until the points up to this one advance
			// monotonically, stopping at the current point at the latest.
			resetBox();
			includeInBox(stroke.getPoint(segmentStart));
			while (!isMonotone(stroke.getPoint(segmentStart), point) && segmentStart < current)
			{
				segmentStart++;
				includeInBox(stroke.getPoint(segmentStart));
			}
			segments.updateBox(minX, maxX, minY, maxY);
			// If the start moved too close to this point, box mode continues.
			if (distanceSq(segmentStart, current) >= MIN_LENGTH_SQ)
			{
				inSegment = true;
				segments.commitBox();
				resetBox();
				extendSegment(point);
			}
		}
	}

	private void includeInBox(StrokePoint point)
	{
		int x = point.getX();
		if (x > maxX)
		{
			maxX = x;
		}
		if (x < minX)
		{
			minX = x;
		}
		int y = point.getY();
		if (y > maxY)
		{
			maxY = y;
		}
		if (y < minY)
		{
			minY = y;
		}
		if (LOG.isDebugEnabled())
		{
			LOG.debug("pointMinX = " + minX + "; pointMaxX = " + maxX + "; pointMinY = " + minY + "; pointMaxY = " + maxY);
		}
	}

	private double distanceSq(int from, int to)
	{
		return stroke.getPoint(from).distanceSq(stroke.getPoint(to));
	}

	/**
	 * Checks that the points since the segment start advance along the line from start to end;
	 * also records the largest squared distance from that line and the changes of side.
	 */
	private boolean isMonotone(StrokePoint start, StrokePoint end)
	{
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();
		double length = Math.sqrt(dx * dx + dy * dy);
		double dirX = dx / length;
		double dirY = dy / length;
		double lastProjection = 0.0;
		double lastSide = Double.NaN;
		boolean monotone = true;
		for (int i = segmentStart + 1; i <= this.current; i++)
		{
			StrokePoint point = stroke.getPoint(i);
			double px = point.getX() - start.getX();
			double py = point.getY() - start.getY();
			double projection = dirX * px + dirY * py;
			// A point behind the previous one, or behind the start (projection below 0), ends
			// monotonicity.
			monotone &= projection >= lastProjection;
			// The cross product's sign gives the side; a sign change through an exact zero is not
			// counted, because the zero becomes lastSide.
			double side = dirX * py - dirY * px;
			if (!Double.isNaN(lastSide) && (lastSide > 0.0 && side < 0.0 || lastSide < 0.0 && side > 0.0))
			{
				sideChanges++;
			}
			lastSide = side;
			// Squared perpendicular distance by Pythagoras: start (0,0), end (10,0), point (4,3)
			// give projection 4 and 25 - 16 = 9.
			double distSq = px * px + py * py - projection * projection;
			if (LOG.isDebugEnabled())
			{
				LOG.debug("curProjDist = " + projection + "; curDistSq = " + distSq);
			}
			if (distSq > maxDistFromLineSq)
			{
				maxDistFromLineSq = distSq;
			}
			lastProjection = projection;
		}
		return monotone;
	}

	public static Segments from(Stroke stroke)
	{
		return (Segments) stroke.getData(NAME);
	}
}
