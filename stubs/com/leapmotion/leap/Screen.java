package com.leapmotion.leap;

/**
 * Stand-in for a screen located by the hand-tracking device, which no registry serves.
 */
public class Screen {
    private Vector bottomLeftCorner = new Vector();
    private Vector horizontalAxis = new Vector(1, 0, 0);
    private Vector verticalAxis = new Vector(0, 1, 0);

    public Vector bottomLeftCorner() {
        return bottomLeftCorner;
    }

    public Vector horizontalAxis() {
        return horizontalAxis;
    }

    public Vector verticalAxis() {
        return verticalAxis;
    }
}
