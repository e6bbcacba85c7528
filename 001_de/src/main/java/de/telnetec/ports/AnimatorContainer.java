package de.telnetec.ports;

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
	public boolean contains(int x, int y) {
		for (PortAnimator animator : animators) {
			if (animator.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
