/*
 * Draws a group of animators in the order of the animators vector and reports a hit when any
 * member contains the pixel; attach only keeps the port and listener here, without passing them on
 * to the members.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * A group of animators that follow one view together.
 */
public abstract class AnimatorContainer implements PortAnimator {

	protected Vector<PortAnimator> animators = new Vector<PortAnimator>();

	protected ViewPort viewPort;

	protected ElementListener owner;

	@Override
	public void attach(ViewPort port) {
		viewPort = port;
	}

	@Override
	public void attach(ElementListener view) {
		owner = view;
	}

	@Override
	public void draw(Graphics2D g) {
		for (PortAnimator animator : animators) {
			animator.draw(g);
		}
	}

	@Override
	public boolean contains(int x, int y) {
		for (PortAnimator animator : animators) {
			// The first member that contains the pixel ends the search.
			if (animator.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
