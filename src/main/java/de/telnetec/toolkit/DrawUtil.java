package de.telnetec.toolkit;

import scribble.TextBounds;
import scribble.TextBox;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import de.telnetec.math.Point2;

/**
 * Drawing helpers of the script's drawing view.
 */
public class DrawUtil {

    /**
     * Lays out a text with formulas and, with draw, draws it in the current colour; alignment 0
     * puts x at its left end, 1 at its middle, 2 at its right end.
     */
    public static TextBounds drawText(String text, double x, double y, int alignment, double size, boolean antiAlias,
            boolean lcd, String fontName, Graphics2D g, boolean draw) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, !antiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
                : lcd ? RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font font = new Font(fontName, Font.PLAIN, 1).deriveFont((float) size);
        TextBox box = TextBox.layout(text, x, y, 0, font, g, false);
        double dx = alignment == 1 ? box.getWidth() / 2 : alignment == 2 ? box.getWidth() : 0;
        if (draw) {
            box.draw(g, x - dx, y);
        }
        return box;
    }

    /**
     * A disc of the given radius around the point, in the current colour.
     */
    public static void fillDot(Graphics2D g, double size, Point2D p) {
        g.fill(new Ellipse2D.Double(p.getX() - size, p.getY() - size, 2 * size, 2 * size));
    }
    /**
     * The dash patterns of the line styles, in pixels at dash size 1; style 0 is solid.
     */
    public static final float[][] DASH_PATTERNS = { {}, { 10, 5 }, { 2, 4 }, { 10, 4, 2, 4 }, { 20, 10 } };

    /**
     * The stroke of a line: a custom pattern if given, else the style's, scaled by the dash size (a
     * size of 0, as a line that is not hidden has, counts as 1) and by the width from 1 px on, so
     * that the round caps leave the gaps open. A
     * selection mark, drawn below the line, is 3 px wider on each side, as a point's selection dot
     * is 3 px larger in radius than the point.
     */
    static Stroke lineStroke(float width, double dashSize, int dashStyle, boolean selection, float[] pattern) {
        float[] dash = pattern != null && pattern.length > 0 ? pattern.clone()
                : dashStyle > 0 && dashStyle < DASH_PATTERNS.length ? DASH_PATTERNS[dashStyle].clone() : null;
        if (dash != null) {
            for (int i = 0; i < dash.length; i++) {
                dash[i] *= (float) (dashSize > 0 ? dashSize : 1) * Math.max(width, 1);
            }
        }
        return new BasicStroke(Math.max(width, 0.1f) + (selection ? 6 : 0), BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 10f, dash, 0f);
    }

    /**
     * A line in the current colour; the overlay pass draws a stripe of half the width on it, along
     * the line's dashes.
     */
    public static void drawLineCoords(Graphics2D g, double x1, double y1, double x2, double y2, float width,
            boolean overlay, double dashSize, int dashStyle, boolean selection, float[] pattern) {
        Stroke old = g.getStroke();
        BasicStroke line = (BasicStroke) lineStroke(width, dashSize, dashStyle, selection, pattern);
        g.setStroke(overlay ? new BasicStroke(line.getLineWidth() - width / 2, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 10f, line.getDashArray(), 0f) : line);
        g.draw(new Line2D.Double(x1, y1, x2, y2));
        g.setStroke(old);
    }

    public static void drawLine(Graphics2D g, Point2D from, Point2D to, double width, double dashSize, int dashStyle,
            boolean overlay, boolean selection, float[] pattern) {
        drawLineCoords(g, from.getX(), from.getY(), to.getX(), to.getY(), (float) width, overlay, dashSize, dashStyle,
                selection, pattern);
    }

    public static void drawCircle(Graphics2D g, double radius, double cx, double cy, float width, float dashSize,
            int dashStyle, boolean selection, float[] pattern) {
        Stroke old = g.getStroke();
        g.setStroke(lineStroke(width, dashSize, dashStyle, selection, pattern));
        g.draw(new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius));
        g.setStroke(old);
    }

    public static void fillCircle(Graphics2D g, double radius, double cx, double cy) {
        g.fill(new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius));
    }

    /**
     * The outline of a disc of the given radius around the point, in the current stroke.
     */
    public static void drawDot(Graphics2D g, double size, Point2D p) {
        g.draw(new Ellipse2D.Double(p.getX() - size, p.getY() - size, 2 * size, 2 * size));
    }

    /**
     * An arrow head of the given type (0 open, else filled) with its tip at the origin, pointing
     * along the x axis, size plus twice the line width long, as ImageFactory draws one.
     */
    public static void drawMarker(Graphics2D g, int type, double size, double width) {
        ImageFactory.drawArrow(g, new Point2(-1, 0), new Point2(0, 0), type, (float) width, size);
    }

    /**
     * An image laid along a line, as wide as the line: stretched over the whole line, or, with a
     * split type other than 0 and a positive length, repeated every that many pixels.
     */
    public static void drawTexturedLine(Graphics2D g, double x1, double y1, double x2, double y2, float width,
            BufferedImage image, float uMaxLength, int splitType) {
        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0 || image == null) {
            return;
        }
        AffineTransform old = g.getTransform();
        g.translate(x1, y1);
        g.rotate(Math.atan2(y2 - y1, x2 - x1));
        double piece = splitType != 0 && uMaxLength > 0 ? uMaxLength : length;
        for (double u = 0; u < length; u += piece) {
            double w = Math.min(piece, length - u);
            int sw = (int) Math.max(1, Math.round(image.getWidth() * w / piece));
            g.drawImage(image, (int) u, (int) (-width / 2), (int) (u + w), (int) (width / 2), 0, 0, sw,
                    image.getHeight(), null);
        }
        g.setTransform(old);
    }
}
