package de.telnetec.ports;

/**
 * A vector field handed to a view's drawing buffer by the field-drawing script functions.
 */
public interface DragHandler extends GradientDragHandler {
}
