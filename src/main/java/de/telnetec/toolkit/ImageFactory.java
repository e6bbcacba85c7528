package de.telnetec.toolkit;

import scribble.TextBounds;
import scribble.TextBox;

import de.telnetec.math.Point2;
import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.GraphicsUtil;
import de.telnetec.ports.StyleAttributes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Drawing helpers of the views. A drawn line has a border: it is stroked first in the border
 * colour, one pixel wider on each side, then in its own colour. Line types give the dash pattern
 * (0 solid, 1 dashed, 2 dotted, 3 dash-dotted); caps are those of {@link BasicStroke}.
 */
public class ImageFactory {

	/**
	 * The cap of a line drawn with no style of its own.
	 */
	public static final int defaultStyle = BasicStroke.CAP_ROUND;

	/**
	 * How much wider than the line its border or halo is.
	 */
	private static final float BORDER = 2f;

	private static final float HALO = 4f;

	/** An opaque image, as the image exports (JPEG among them) write it. */
	public static BufferedImage createImage(int width, int height) {
		return new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
	}

	public static BufferedImage create(int width, int height) {
		return createImage(width, height);
	}

	/** A transparent image, for a point's picture. */
	public static BufferedImage createBuffer(int width, int height) {
		return GraphicsUtil.createImage(width, height);
	}

	/**
	 * The stroke of a line of the given width, line type and cap.
	 */
	static Stroke stroke(double width, float miter, int lineType, int cap, double dashPhase) {
		float w = (float) Math.max(width, 0.1);
		float[] dash;
		switch (lineType) {
		case 1:
			dash = new float[] { 4 * w + 2, 3 * w + 2 };
			break;
		case 2:
			dash = new float[] { 0.5f, 2 * w + 2 };
			break;
		case 3:
			dash = new float[] { 4 * w + 2, 2 * w + 2, 0.5f, 2 * w + 2 };
			break;
		default:
			dash = null;
		}
		return new BasicStroke(w, cap, BasicStroke.JOIN_ROUND, Math.max(miter, 1f), dash, (float) dashPhase);
	}

	private static void antialias(Graphics2D g, boolean on) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Strokes a shape in the border colour and then in its own colour; a null border is left out.
	 * The border is wider by BORDER and keeps the shape's own dashes, so it runs along them.
	 */
	private static void drawBordered(Graphics2D g, Shape s, Color border, Color color, double width, float miter,
			int lineType, int cap) {
		Stroke old = g.getStroke();
		Color oldColor = g.getColor();
		BasicStroke own = (BasicStroke) stroke(width, miter, lineType, cap, 0);
		if (border != null) {
			g.setColor(border);
			g.setStroke(new BasicStroke(own.getLineWidth() + BORDER, cap, BasicStroke.JOIN_ROUND,
					own.getMiterLimit(), own.getDashArray(), 0));
			g.draw(s);
		}
		g.setColor(color);
		g.setStroke(own);
		g.draw(s);
		g.setStroke(old);
		g.setColor(oldColor);
	}

	private static Path2D.Double path(double[] xs, double[] ys, int count) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				p.moveTo(xs[i], ys[i]);
			} else {
				p.lineTo(xs[i], ys[i]);
			}
		}
		return p;
	}

	private static Path2D.Double path(int[] xs, int[] ys, int count) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				p.moveTo(xs[i], ys[i]);
			} else {
				p.lineTo(xs[i], ys[i]);
			}
		}
		return p;
	}

	private static Ellipse2D circle(double radius, double cx, double cy) {
		return new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius);
	}

	/**
	 * A hairline in the current colour.
	 */
	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}

	/**
	 * A line in the current colour; with halo a wider, faint line is drawn under it first.
	 */
	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, float width,
			boolean antialias, double dashPhase, int lineType, boolean halo, int cap) {
		Stroke old = g.getStroke();
		antialias(g, antialias);
		Line2D line = new Line2D.Double(x1, y1, x2, y2);
		if (halo) {
			Color c = g.getColor();
			g.setColor(ColorUtil.withAlpha(c, 0.3));
			g.setStroke(stroke(width + HALO, 1f, 0, cap, 0));
			g.draw(line);
			g.setColor(c);
		}
		g.setStroke(stroke(width, 1f, lineType, cap, dashPhase));
		g.draw(line);
		g.setStroke(old);
	}

	/**
	 * A curve through count points; the outline pass draws its border, the other pass the curve.
	 */
	public static void drawCurve(Graphics2D g, Color border, Color color, double[] xs, double[] ys, int count,
			float width, int miter, int cap, boolean outline) {
		Path2D.Double p = path(xs, ys, count);
		Stroke old = g.getStroke();
		Color oldColor = g.getColor();
		g.setColor(outline ? border : color);
		g.setStroke(stroke(outline ? width + BORDER : width, miter, 0, cap, 0));
		g.draw(p);
		g.setStroke(old);
		g.setColor(oldColor);
	}

	/**
	 * An open path through count points, with its border.
	 */
	public static void drawPath(Graphics2D g, Color border, Color color, double[] xs, double[] ys, int count,
			double width, float miter, int lineType, int cap) {
		drawBordered(g, path(xs, ys, count), border, color, width, miter, lineType, cap);
	}

	public static void drawPolyline(Graphics2D g, Color border, Color color, int[] xs, int[] ys, int count,
			float width, boolean selected) {
		drawBordered(g, path(xs, ys, count), selected ? border : null, color, width, 1f, 0, defaultStyle);
	}

	/**
	 * A curve of count points, as a conic view draws it.
	 */
	public static void fillPolygon(Graphics2D g, Color border, Color color, double[] xs, double[] ys, int count,
			float width, int miter, int zOrder, boolean antialias) {
		antialias(g, antialias);
		drawBordered(g, path(xs, ys, count), border, color, width, miter, zOrder, defaultStyle);
	}

	/**
	 * The inside of the region that count points bound, in the area colour.
	 */
	public static void fillPath(Graphics2D g, Color border, Color area, double[] xs, double[] ys, int count) {
		Color old = g.getColor();
		g.setColor(area);
		g.fill(path(xs, ys, count));
		g.setColor(old);
	}

	public static void fillPoints(Graphics2D g, Color border, Color area, int[] xs, int[] ys, int count) {
		Color old = g.getColor();
		g.setColor(area);
		g.fillPolygon(xs, ys, count);
		g.setColor(old);
	}

	/**
	 * A circle line with its border.
	 */
	public static void fillCircle(Graphics2D g, Color border, Color color, double radius, double cx, double cy,
			float width, int miter, int zOrder, boolean antialias) {
		antialias(g, antialias);
		drawBordered(g, circle(radius, cx, cy), border, color, width, miter, zOrder, defaultStyle);
	}

	/**
	 * The disc, in the current colour.
	 */
	public static void fillCircle(Graphics2D g, double radius, double cx, double cy) {
		g.fill(circle(radius, cx, cy));
	}

	/**
	 * The circle's inside, in the current colour, as a conic's band is filled.
	 */
	public static void strokeCircle(Graphics2D g, double radius, double cx, double cy) {
		fillCircle(g, radius, cx, cy);
	}

	/**
	 * A circle line; a selected one gets its border in the background colour.
	 */
	public static void drawCircle(Graphics2D g, Color background, Color color, double radius, double cx, double cy,
			float width, float miter, int zOrder, boolean selected) {
		drawBordered(g, circle(radius, cx, cy), selected ? background : null, color, width, miter, zOrder,
				defaultStyle);
	}

	/**
	 * A segment in the current colour; a dashed one when its line form is not 0.
	 */
	public static void drawSegment(Graphics2D g, Point2 from, Point2 to, int pointForm, int lineForm, int arrowForm,
			float width) {
		Stroke old = g.getStroke();
		g.setStroke(stroke(width, 1f, lineForm, pointForm == 0 ? BasicStroke.CAP_BUTT : BasicStroke.CAP_ROUND, 0));
		g.draw(new Line2D.Double(from.getX(), from.getY(), to.getX(), to.getY()));
		g.setStroke(old);
	}

	/**
	 * The halo under a segment: the segment, wider.
	 */
	public static void drawSegmentHalo(Graphics2D g, Point2 from, Point2 to, int pointForm, int lineForm,
			int arrowForm, float width) {
		drawSegment(g, from, to, pointForm, 0, arrowForm, width + HALO);
	}

	/**
	 * An arrow head at to, pointing away from from, sized by the arrow style.
	 */
	public static void drawArrowSegment(Graphics2D g, Point2 from, Point2 to, int arrowType, StyleAttributes style,
			ArrowAttributes arrows) {
		drawArrow(g, from, to, arrowType, style.thickness, arrows.getSize());
	}

	public static void drawArrowHalo(Graphics2D g, Point2 from, Point2 to, int arrowType, StyleAttributes style,
			ArrowAttributes arrows) {
		drawArrow(g, from, to, arrowType, style.thickness + HALO, arrows.getSize());
	}

	/**
	 * Arrow type 0 is an open head, any other a filled one.
	 */
	static void drawArrow(Graphics2D g, Point2 from, Point2 to, int arrowType, float width, double size) {
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		double len = size + 2 * width;
		Path2D.Double head = new Path2D.Double();
		head.moveTo(to.getX() - len * Math.cos(angle - 0.4), to.getY() - len * Math.sin(angle - 0.4));
		head.lineTo(to.getX(), to.getY());
		head.lineTo(to.getX() - len * Math.cos(angle + 0.4), to.getY() - len * Math.sin(angle + 0.4));
		Stroke old = g.getStroke();
		g.setStroke(stroke(width, 1f, 0, BasicStroke.CAP_ROUND, 0));
		if (arrowType == 0) {
			g.draw(head);
		} else {
			head.closePath();
			g.fill(head);
			g.draw(head);
		}
		g.setStroke(old);
	}

	/**
	 * Lays out a text with formulas at x, y; with draw it is drawn there in the current colour.
	 */
	public static TextBounds drawText(String text, double x, double y, int spacing, Font font, Graphics2D g,
			boolean draw) {
		return TextBox.layout(text, x, y, spacing, font, g, draw);
	}

	public static TextBounds drawText(String text, double x, double y, int spacing, double size, boolean bold,
			boolean italic, String family, Graphics2D g, boolean draw) {
		return layoutText(text, x, y, spacing, size, bold, italic, family, g, draw);
	}

	public static TextBox layoutText(String text, double x, double y, int spacing, double size, boolean bold,
			boolean italic, String family, Graphics2D g, boolean draw) {
		Font font = new Font(family, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1).deriveFont((float) size);
		return TextBox.layout(text, x, y, spacing, font, g, draw);
	}
}
