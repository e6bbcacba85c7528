package de.telnetec.toolkit;

import scribble.TextBounds;
import scribble.TextBox;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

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
}
