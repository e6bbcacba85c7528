package de.telnetec.animations;

/**
 * Makes the scribbles of points created by stroke recognition.
 */
public class AnimationFactory {

    public static StrokeAnimation forScale(double scale) {
        return StrokeAnimation.fromScale(scale);
    }
}
