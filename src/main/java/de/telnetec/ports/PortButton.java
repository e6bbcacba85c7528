/*
 * Draws a 50×30 button box whose lower-left corner sits at the input's position, with the
 * element's Drawable algorithm painted inside. prepare fetches that algorithm, so it must run
 * before paintOverlay. contains tests the box, while hitTest asks the element using coordinates
 * relative to position. paint draws nothing, because all drawing happens in the overlay.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Drawable;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**

a button input on a port

*/

public class PortButton extends InputHandler {
    private static final Logger LOG =
        Logger.getLogger("de.telnetec.ports.PortButton");

    private static final int WIDTH = 50, HEIGHT = 30;

    private Drawable algorithm;

    public PortButton(PGElement el, Canvas canvas) {
        super(el, canvas);
        LOG.debug("new portbutton; pgel = " + el.getClass());
    }

    @Override
    public void prepare() {
        super.prepare();
        algorithm = (Drawable) element.algorithm;
    }

    @Override
    public void paint(Graphics2D g) {
    }

    @Override
    public void paintOverlay(Graphics2D g) {
        int X = (int) position.getX();
        // The box extends upward from position. For example, position (100,200) gives a box
        // spanning x 100..150 and y 170..200.
        int Y = (int) position.getY() - HEIGHT;
// paint background
        g.setColor(canvas.darkener.background(0.1));
        g.fillRect(X,Y,WIDTH,HEIGHT);
        g.drawRect(X,Y,WIDTH,HEIGHT);
        g.drawRect(X-1,Y-1,WIDTH+2,HEIGHT+2);
// paint bg
        g.setColor(canvas.darkener.background(0.1));
        g.fillRect(X,Y,WIDTH,HEIGHT);
// paint border
        if (isSelected()) {
            g.setColor(canvas.darkener.foreground());
        } else {
            g.setColor(canvas.darkener.foreground(0.3));
        }
        g.drawRect(X,Y,WIDTH,HEIGHT);
        g.drawRect(X-1,Y-1,WIDTH+2,HEIGHT+2);
// paint embedded
        algorithm.paint(g,X,Y,canvas);

    }

    @Override
    public boolean contains(int x, int y) {
        int X = (int) position.getX();
        int Y = (int) position.getY() - HEIGHT;

        // The comparisons are strict, so points on the edge are outside; with position (100,200),
        // x = 100 is not inside.
        return x > X && x < X + WIDTH && y > Y && y < Y + HEIGHT;
    }

    @Override
    int getHeight() {
        return HEIGHT;
    }

    @Override
    int getWidth() {
        return WIDTH;
    }


    @Override
    public boolean hitTest(Construction c, int mx, int my) {
        return element.containsPoint((int) (mx - position.getX()), (int) (my - position.getY()));
    }

}
