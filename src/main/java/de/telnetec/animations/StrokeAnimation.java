package de.telnetec.animations;

import de.telnetec.math.Point2;

/**
 * The scribble a recognized stroke leaves on the element it created. A fixed one stays where it
 * was drawn.
 */
public class StrokeAnimation extends Scribble {

    /**
     * The radius, in pixels, of the small round scribble that a point gets when it was drawn
     * with too little stroke to keep.
     */
    private static final double DOT_RADIUS = 3;

    public boolean fixed;

    public void setTarget(double centerX, double centerY, double radius) {
        setCircle(centerX, centerY, radius);
    }

    /**
     * A small round scribble, its size in pixels divided by the view's scale like drawn ones.
     */
    public static StrokeAnimation fromScale(double scale) {
        StrokeAnimation animation = new StrokeAnimation();
        animation.newStroke();
        for (int i = 0; i <= 8; i++) {
            double angle = i * Math.PI / 4;
            animation.addPoint(new Point2(DOT_RADIUS * Math.cos(angle) / scale,
                    DOT_RADIUS * Math.sin(angle) / scale));
        }
        return animation;
    }
}
