package de.telnetec.ports;

/**
 * The delegate of a conic view under the name the second conic view uses.
 */
public interface PortDelegate extends Delegate {

	default boolean contains(int x, int y) {
		return hitTest(x, y);
	}
}
