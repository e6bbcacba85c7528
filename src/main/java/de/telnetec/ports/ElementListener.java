package de.telnetec.ports;

import de.telnetec.math.Point2;

/**
 * A view whose screen points, kind and helpers an animation shape (a spring coil, a path) follows.
 * The views name the same members in several ways; each set is paired here.
 */
public interface ElementListener {

	ViewPort getPort();

	/** The screen point with the given index: 1 the start or centre, 2 the end or rim. */
	default Point2 getPoint(int i) {
		return pointAt(i);
	}

	default Point2 pointAt(int i) {
		return getEndpoint(i);
	}

	default Point2 getEndpoint(int i) {
		return null;
	}

	/** The kind of curve the shape follows. */
	default int getType() {
		return typeId();
	}

	default int typeId() {
		return getTypeId();
	}

	default int getTypeId() {
		return 0;
	}

	/** The helper that draws and hit-tests in place of the view, or null. */
	default Delegate getDelegate() {
		return null;
	}

	default void setDelegate(Delegate delegate) {
	}

	default void setDelegate(PortDelegate delegate) {
		setDelegate((Delegate) delegate);
	}

	default PortAnimator getAnimator() {
		return null;
	}

	default void setAnimator(PortAnimator animator) {
	}

	/** Whether a shape along the view offsets its points straight across the line. */
	default boolean useStraightOffsets() {
		return true;
	}
}
