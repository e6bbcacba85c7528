package de.telnetec.math;

/**
 * A point on the screen, in pixels.
 */
public class ScreenPoint extends Point2 {
}
