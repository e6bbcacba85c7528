/*
 * Horizontal separator like RuleLine, with a default width of 2000 and an optional extra thickness
 * set through the third constructor. Painting clips the drawn width to the parent's inner width
 * minus one. On macOS it fills a grey bar from the top edge; elsewhere it draws a raised light
 * grey 3D rectangle 3 plus thickness pixels high.
 */
package scribble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SpacerLine extends java.awt.Component {
    Dimension size;
    int thickness = 0;
    

    public SpacerLine() {
        super();
        size = new Dimension(2000, 4);
    }

    public SpacerLine(int width) {
        super();
        size = new Dimension(width, 4);
    }

    public SpacerLine(int width, int h) {
        super();
        // For example, h = 2 gives a preferred height of 6 and a thickness of 2, so the 3D
        // rectangle, 5 pixels high, still fits.
        size = new Dimension(width, 4+h);
        thickness = h;
    }

    @Override
    public void paint(Graphics g) {
        Dimension s = getSize();
        Dimension ps = getParent().getSize();
        Insets insets = getParent().getInsets();
        // Same clip as RuleLine: parent width 300 with insets of 5 and 5 limits w to 289.
        int w = Math.min(ps.width-1-insets.left-insets.right, s.width-1);

        if (de.telnetec.controls.Preferences.macOS) {
            g.setColor(de.telnetec.controls.Preferences.GRAY_COLOR);
            // Fills thickness rows from the top edge; with the first two constructors thickness is
            // 0 and nothing is filled.
            g.fillRect(0, 0, w, thickness);
        } else {
            // draw framing line
            g.setColor(Color.lightGray);
            g.draw3DRect(0,0, w,3+thickness,true);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }
}
