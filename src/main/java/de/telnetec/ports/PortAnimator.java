package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A shape that follows a view while its element is animated: a spring coil on a segment, the
 * paths of a path animation.
 */
public interface PortAnimator {

	/** Attaches the animator to the view port it draws in. */
	void attach(ViewPort port);

	/** Attaches the animator to the view it follows. */
	void attach(ElementListener view);

	/** Called when the view is rendered, before update. */
	void prepare();

	/** Follows the view's new geometry. */
	void update();

	/** Draws the animator's shape. */
	void draw(Graphics2D g);

	/** Whether the animator's shape covers the pixel (x, y). */
	boolean contains(int x, int y);
}
