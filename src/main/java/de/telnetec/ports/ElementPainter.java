package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Something that paints one element onto a view.
 */
public interface ElementPainter {

	void paint(Graphics2D g);
}
