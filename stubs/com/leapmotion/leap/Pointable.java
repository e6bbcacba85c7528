package com.leapmotion.leap;

/**
 * Stand-in for a finger or tool tracked by the hand-tracking device, which no registry serves.
 */
public class Pointable {
    private int id;
    private Vector tipPosition = new Vector();
    private Vector direction = new Vector();
    private Vector tipVelocity = new Vector();

    public int id() {
        return id;
    }

    public Vector tipPosition() {
        return tipPosition;
    }

    public Vector direction() {
        return direction;
    }

    public Vector tipVelocity() {
        return tipVelocity;
    }
}
