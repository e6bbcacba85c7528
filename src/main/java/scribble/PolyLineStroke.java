/*
 * Recognizes a polyline drawn as nearly straight segments joined by small corner turns, and builds
 * points, joining segments and optionally a polygon. evaluate reads the SegmentizerDistiller
 * segments and checks their deviation, their corner box size and their count. execute places one
 * vertex in each gap between segments using computeVertices, which merges vertices that lie close
 * together. It picks a point per distinct vertex, joins neighbouring vertices, and adds a polygon
 * when the chain ends on its first element. Each element is animated over the slice of the stroke
 * it came from.
 */
package scribble;

import de.telnetec.animations.StrokeAnimation;
import de.telnetec.geometry.GeometryEdit;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.math.Point2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GridViewport;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PolyLineStroke extends AbstractAnalyzer {
	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.analyzer.PolyLineA");

	/**
	 * Squared pixel distance under which vertices are merged. getValue returns its root, so 225
	 * reads as 15. A value of 0 disables merging, because no squared distance is below 0.
	 */
	private int consolidateMaxDiffSq = 225;

	/**
	 * Upper limit for both the height and the width of the boxes the segmenter reports.
	 */
	private int maxPointDim = 25;

	private double maxDeviation = 0.3;

	/**
	 * Vertex animations shorter than this are replaced by one derived from the view scale.
	 */
	private int minPointDim = 4;

	private boolean insertPolygon = true;

	public static final Attribute consolidateItem = new IntSliderAttribute(9, 55, 0,
			"scribble.polyline.consolidatepointsmaxdiff", 0, 30);

	public static final Attribute maxPointDimItem = new IntSliderAttribute(9, 55, 1,
			"scribble.polyline.maxpointdim", 5, 35);

	/**
	 * The same Attribute object as LineScribble's, so its key is "scribble.line.maxdeviation" in
	 * getValue and setValue.
	 */
	public static final Attribute sharedItem = LineScribble.MAX_DEVIATION_SETTING;

	public static final Attribute minPointDimItem = new IntSliderAttribute(9, 55, 2,
			"scribble.polyline.minpointdim", 2, 10);

	public static final Attribute insertPolygonItem = new BooleanAttribute(
			9, 55, 3, "scribble.polyline.insertpolygon");

	/**
	 * Holds exactly the five settings added in the static block.
	 */
	private static Vector items = new Vector();

	@Override
	public Vector<Attribute> getItems() {
		return items;
	}

	@Override
	public Object getValue(Attribute item) throws AttributeException {
		switch (item.getKey()) {
		case "scribble.polyline.consolidatepointsmaxdiff":
			return new Integer((int) Math.sqrt(consolidateMaxDiffSq));
		case "scribble.polyline.maxpointdim":
			return new Integer(maxPointDim);
		case "scribble.line.maxdeviation":
			return new Double(maxDeviation);
		case "scribble.polyline.minpointdim":
			return new Integer(minPointDim);
		case "scribble.polyline.insertpolygon":
			return insertPolygon ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getValue(item);
		}
	}

	@Override
	public void setValue(Attribute item, AttributeValue o)
			throws AttributeException {
		switch (item.getKey()) {

		case "scribble.polyline.consolidatepointsmaxdiff":
			consolidateMaxDiffSq = o.getInt() * o.getInt();
			break;

		case "scribble.polyline.maxpointdim":
			maxPointDim = o.getInt();
			break;
		case "scribble.line.maxdeviation":
			maxDeviation = o.getDouble();
			break;
		case "scribble.polyline.minpointdim":
			minPointDim = o.getInt();
			break;
		case "scribble.polyline.insertpolygon":
			insertPolygon = o.getBoolean();
			break;
		default:
			super.setValue(item, o);
			break;
		}

	}

	static {
		items.add(consolidateItem);
		items.add(maxPointDimItem);
		items.add(sharedItem);
		items.add(minPointDimItem);
		items.add(insertPolygonItem);
	}

	private AnalyzerOverlay[] strokes =
	{
		new SegmentizerDistiller()
	};

	@Override
	public AnalyzerOverlay[] getStrokes() {
		return strokes;
	}

	@Override
	public int evaluate() {
		Segments data = SegmentizerDistiller.getSegments(stroke.getStrokeData());
		// The checks run in order: deviation, then box size, then segment count. Each rejection
		// scores 0.
		if (data.getMaxDist() > maxDeviation) {
			if (log.isDebugEnabled())
				log.debug("line off too far: " + data.getMaxDist());
			return 0;
		}

		if (data.getMaxBoxHeight() > maxPointDim
				|| data.getMaxBoxWidth() > maxPointDim) {
			if (log.isDebugEnabled())
				log.debug("point dim too high: " + data.getMaxBoxHeight()
						+ "; " + data.getMaxBoxWidth());
			return 0;
		}

		// A single straight segment is left for other analyzers, because a polyline needs at least
		// one corner.
		if (data.getSegmentCount() < 2)
			return 0;

		return 100;
	}

	@Override
	public void draw(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);

		// Pairs of x and y coordinates for the icon path. The last pair repeats the first, so the
		// outline closes.
		final int[] points = { x + 2, y + 2, x + w - 2, y + 5, x + w / 2, y
				+ h - 4, x + w / 2 + 2, y + h - 8, x + 7, y + h / 2 + 3, x + 2,
				y + 2 };

		// Stops two entries early so that i + 3 stays in bounds. With six pairs this draws five
		// lines.
		for (int i = 0; i < points.length - 2; i += 2) {
			g.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3]);
		}
	}

	@Override
	public void execute(Dispatcher builder, ViewPort view) {
		Stroke2 strokeData = stroke.getStrokeData();
		Segments data = SegmentizerDistiller.getSegments(strokeData);

		// Holds one vertex more than there are segments.
		int[][] vertices = computeVertices(data, strokeData, this.consolidateMaxDiffSq);

		Vector elems = new Vector();

		PGElement[] elements = new PGElement[vertices.length];
		for (int k = 0; k < vertices.length; k++) {
			// A merged vertex reuses the element of the vertex it points to. That index is smaller
			// than k, so the element already exists.
			if (vertices[k][0] == -1) {
				elements[k] = elements[vertices[k][1]];
			} else {
				elements[k] = pickPoint(view, builder, vertices[k][0],
						vertices[k][1]);
				// the last vertex ends at the end of the stroke
				StrokeAnimation anim = stroke.getStrokeData().createAnimation(k > 0 ? data.getEndIndex(k - 1) : 0,
						k < vertices.length - 1 ? data.getStartIndex(k) : stroke.getStrokeData().getPointCount(), new Point2(
								vertices[k][0], vertices[k][1]));
								
				// The animation spans from the end of the previous segment to the start of the
				// next one. The first vertex starts at 0 and the last ends at the point count. Too
				// short a span falls back to the scale-based animation.
				if(anim.getLength() < minPointDim)
				{
					anim = StrokeAnimation.fromScale(((GridViewport) view.getProjection()).scale);							
				}
				elements[k].setAnimation(anim, builder);
				elems.add(elements[k]);
			}
		}

		// Edge k joins vertex k and vertex k+1 and animates over segment k. Its anchor is the
		// vertex itself, or the earlier vertex it was merged into.
		for (int k = 0; k < elements.length - 1; k++) {
			PGElement rep = join(builder, elements[k], elements[k + 1]);
			rep.drawing.setStyle(2);
			int[] v = vertices[k][0] == -1 ? vertices[vertices[k][1]] : vertices[k];
			rep.setAnimation(stroke.getStrokeData().createAnimation(data.getStartIndex(k), data.getEndIndex(k),
					new Point2(v[0], v[1])), builder);
			elems.add(rep);
		}

		// a closed polyline also gets a polygon
		if (insertPolygon && elements[0] == elements[elements.length - 1]) {
			elems.add(polygon(builder, elements));
		}

		builder.geometry.clearSelection();
		builder.actionLog.commit((GeometryEdit) null);
	}

	/**
	 * Computes the vertices between the segments. A vertex closer than
	 * the given squared distance to an earlier one is marked with -1 and
	 * the index of that earlier vertex.
	 */
	public static int[][] computeVertices(Segments data, Stroke2 strokeData, int consolidateMaxDiffSq) {
		// Vertex 0 is the midpoint of the first stroke point and the start of segment 0. Vertex
		// k+1 is the midpoint of the end of segment k and the start of segment k+1, or of the
		// stroke's last point for the final segment. If segment 0 ends at (10,0) and segment 1
		// starts at (14,2), vertex 1 is (12,1).
		int[][] vertices = new int[data.getSegmentCount() + 1][];
		ScribblePoint lastPoint = strokeData.getFirst();
		ScribblePoint nextPoint = strokeData.getPoint(data.getStartIndex(0));
		int meanX = (lastPoint.getX() + nextPoint.getX()) / 2;
		int meanY = (lastPoint.getY() + nextPoint.getY()) / 2;
		vertices[0] = new int[] { meanX, meanY };
		for (int k = 0; k < data.getSegmentCount(); k++) {
			lastPoint = strokeData.getPoint(data.getEndIndex(k));

			if (k < data.getSegmentCount() - 1) {
				nextPoint = strokeData.getPoint(data.getStartIndex(k + 1));
			} else {
				nextPoint = strokeData.getLast();
			}

			meanX = (lastPoint.getX() + nextPoint.getX()) / 2;
			meanY = (lastPoint.getY() + nextPoint.getY()) / 2;
			vertices[k + 1] = new int[] { meanX, meanY };
		}

		// Each vertex is compared with the earlier ones and merges into the first one that is
		// close enough. Already-merged vertices report Integer.MAX_VALUE, so a vertex never points
		// to a merged vertex.
		for (int k = 1; k < vertices.length; k++) {
			for (int j = 0; j < k; j++) {
				if (vertexDistanceSq(vertices, k, j) < consolidateMaxDiffSq) {
					vertices[k][0] = -1;
					vertices[k][1] = j;
					break;
				}
			}
		}
		return vertices;
	}

	/**
	 * Both coordinates of a merged vertex are overwritten, so the -1 marker must be checked before
	 * any distance is computed.
	 */
	private static int vertexDistanceSq(int[][] data, int k, int j) {
		if (data[j][0] == -1 || data[k][0] == -1)
			return Integer.MAX_VALUE;

		return (data[k][0] - data[j][0]) * (data[k][0] - data[j][0]) + (data[k][1] - data[j][1]) * (data[k][1] - data[j][1]);
	}

	@Override
	public String getTitleKey() {
		return "scribble.polyline";
	}

}
