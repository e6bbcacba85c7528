package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Draws something of a tool into a view besides its elements: paint runs under the elements,
 * paintOverlay above them. Some painters name the two steps fill and draw.
 */
public interface Painter {

    default void paint(Graphics2D g, ViewPort port) {
        fill(g, port);
    }

    default void paintOverlay(Graphics2D g, ViewPort port) {
        draw(g, port);
    }

    default void fill(Graphics2D g, Canvas canvas) {
    }

    default void draw(Graphics2D g, Canvas canvas) {
    }
}
