/*
 * Maps a view's two painting calls onto chains of hooks: paintBefore runs paint, which calls
 * Painter's own paint and then six empty hooks in a fixed order, and paintAfter runs paintOverlay,
 * which calls Painter's paintOverlay and then four hooks. An implementation overrides whichever
 * hook names it uses, and the Canvas forms of fill and draw are sent on to the ViewPort forms.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A painter that a view calls before (paintBefore) and after (paintAfter) it draws its elements.
 * The implementations name the two steps in several ways; each pair is mapped here.
 */
public interface BasisPaintable extends Painter {

    default void paintBefore(Graphics2D g, ViewPort port) {
        paint(g, port);
    }

    default void paintAfter(Graphics2D g, ViewPort port) {
        paintOverlay(g, port);
    }

    @Override
    default void paint(Graphics2D g, ViewPort port) {
        // The inherited Painter step runs before any of the hooks below.
        Painter.super.paint(g, port);
        paintUnderlay(g, port);
        paintBase(g, port);
        paintBackground(g, port);
        drawBack(g, port);
        drawArc(g, port);
        paintNothing(g, port);
    }

    @Override
    default void paintOverlay(Graphics2D g, ViewPort port) {
        Painter.super.paintOverlay(g, port);
        paintForeground(g, port);
        drawFront(g, port);
        drawOverlay(g, port);
        paintMessage(g, port);
    }

    @Override
    default void fill(Graphics2D g, Canvas canvas) {
        // The cast throws ClassCastException for a canvas that is not a ViewPort.
        fill(g, (ViewPort) canvas);
    }

    @Override
    default void draw(Graphics2D g, Canvas canvas) {
        draw(g, (ViewPort) canvas);
    }

    default void fill(Graphics2D g, ViewPort port) {
    }

    default void draw(Graphics2D g, ViewPort port) {
    }

    default void paintUnderlay(Graphics2D g, ViewPort port) {
    }

    default void paintBase(Graphics2D g, ViewPort port) {
    }

    default void paintBackground(Graphics2D g, ViewPort port) {
    }

    default void drawBack(Graphics2D g, ViewPort port) {
    }

    default void drawArc(Graphics2D g, ViewPort port) {
    }

    default void paintNothing(Graphics2D g, ViewPort port) {
    }

    default void paintForeground(Graphics2D g, ViewPort port) {
    }

    default void drawFront(Graphics2D g, ViewPort port) {
    }

    default void drawOverlay(Graphics2D g, ViewPort port) {
    }

    default void paintMessage(Graphics2D g, ViewPort port) {
    }
}
