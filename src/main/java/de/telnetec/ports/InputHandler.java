package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Base of the views that take mouse input themselves and are docked in their view: labels,
 * buttons and the other texts. Their box starts at the anchor, the element's screen position.
 */
public abstract class InputHandler extends ElementPort {

    protected Canvas canvas;

    /** The screen position of the box. */
    protected Point2 anchor = new Point2();

    /** The screen position, under the name the buttons use. */
    protected Point2 position = anchor, origin = anchor;

    public InputHandler(PGElement element, Canvas canvas) {
        super(element, canvas);
        this.canvas = canvas;
    }

    /** Places the box by the docking strategy of its element. */
    public void prepare() {
        if (element instanceof AbstractDockablePG && getDockable().getDockingStrategy() != null) {
            getDockable().getDockingStrategy().track(this);
        }
    }

    @Override
    public void update() {
        prepare();
        render();
    }

    @Override
    public void drawOverlay(Graphics2D g) {
        paintOverlay(g);
    }

    public void paintOverlay(Graphics2D g) {
    }

    int getWidth() {
        return 0;
    }

    int getHeight() {
        return getPadding();
    }

    int getPadding() {
        return 0;
    }

    public boolean isSelected() {
        return element.isSelected();
    }

    @Override
    public boolean hitTest(int x, int y) {
        return contains(x, y);
    }

    public boolean contains(int x, int y) {
        return x >= anchor.getX() && x < anchor.getX() + getWidth()
            && y <= anchor.getY() && y > anchor.getY() - getHeight();
    }

    /** Hit test against the element's own shape, in the document c. */
    public boolean hitTest(Construction c, int x, int y) {
        return hitTest(x, y);
    }

    /** The text shown in the box while it is edited. */
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Whether the box takes typed text. */
    public boolean allowsText() {
        return false;
    }

    public boolean isHoveredAt(int x, int y) {
        return hitTest(x, y);
    }

    public void startDrag(Point p) {
    }

    public void continueDrag(Point p) {
    }

    public void endDrag(Point p) {
    }

    /** The docked element of the view. */
    public AbstractDockablePG getDockable() {
        return (AbstractDockablePG) element;
    }

    public void init() {
        update();
    }
}
