/*
 * Horizontal separator whose preferred size is fixed at construction: twice the screen width by
 * default, and 4 pixels high. Painting clips the drawn width to the parent's inner width minus
 * one, so a large preferred width does not draw past the parent's insets. On macOS it fills a grey
 * bar centred vertically; elsewhere it draws a raised light grey 3D rectangle.
 */
package scribble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;

public class RuleLine extends java.awt.Component {
    Dimension size;
    int thickness = 0;
    
    public RuleLine() {
        super();
        size = new Dimension((int)
        (2.0*Toolkit.getDefaultToolkit().getScreenSize().getWidth()),4);
    }

    public RuleLine(int width) {
        super();
        size = new Dimension(width, 4);
    }

    @Override
    public void paint(Graphics g) {
        Dimension s = getSize();
        Dimension ps = getParent().getSize();
        Insets insets = getParent().getInsets();
        // For example, a parent 300 wide with insets of 5 and 5, and an own width of 600, gives w
        // = min(289, 599) = 289.
        int w = Math.min(ps.width-1-insets.left-insets.right, s.width-1);

        if (de.telnetec.controls.Preferences.macOS) {
            g.setColor(de.telnetec.controls.Preferences.GRAY_COLOR);
            // The bar starts 10 pixels in and is thickness rows tall, so with thickness 0 nothing
            // is filled.
            g.fillRect(10, (getHeight() - thickness) / 2, w, thickness);
        } else {
            // draw framing line
            g.setColor(Color.lightGray);
            // Height is 3 plus thickness, which is 3 when thickness is 0 and fits the 4-pixel
            // preferred height.
            g.draw3DRect(0,0, w,3+thickness,true);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }
}
