package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Draws and hit-tests an outlined element in place of its view.
 */
public interface Delegate {

	void paint(Graphics2D g);

	void update();

	boolean hitTest(int x, int y);
}
