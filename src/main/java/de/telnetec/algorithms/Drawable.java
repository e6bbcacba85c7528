package de.telnetec.algorithms;

import de.telnetec.ports.Canvas;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An algorithm that draws an icon of itself, as on a button. The implementing classes draw under
 * one of several names; each name passes on to the next of its ring until one is implemented.
 */
public interface Drawable extends Algorithm {

    /** Draw the icon at (x, y). */
    default void draw(Graphics g, int x, int y, ViewPort view) { drawIcon(g, x, y, view); }

    default void drawIcon(Graphics g, int x, int y, ViewPort view) { drawPrimary(g, x, y, view); }

    default void drawPrimary(Graphics g, int x, int y, ViewPort view) { drawPreview(g, x, y, view); }

    default void drawPreview(Graphics g, int x, int y, ViewPort view) { drawPreview(g, x, y, (Canvas) view); }

    default void drawPreview(Graphics g, int x, int y, Canvas canvas) { draw(g, x, y, (ViewPort) canvas); }

    default void paint(Graphics2D g, int x, int y, Canvas canvas) { drawPreview(g, x, y, canvas); }

    /** Draw the icon highlighted, or for the reversed direction. */
    default void drawHighlightedIcon(Graphics g, int x, int y, ViewPort view) { drawSecondary(g, x, y, view); }

    default void drawSecondary(Graphics g, int x, int y, ViewPort view) { drawPreviewAlt(g, x, y, view); }

    default void drawPreviewAlt(Graphics g, int x, int y, ViewPort view) { drawPreviewAlt(g, x, y, (Canvas) view); }

    default void drawPreviewAlt(Graphics g, int x, int y, Canvas canvas) { drawReversed(g, x, y, (ViewPort) canvas); }

    default void drawReversed(Graphics g, int x, int y, ViewPort view) { draw(g, x, y, view); }
}
