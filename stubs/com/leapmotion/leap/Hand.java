package com.leapmotion.leap;

/**
 * Stand-in for a hand tracked by the hand-tracking device, which no registry serves.
 */
public class Hand {
    private final PointableList pointables = new PointableList();

    public PointableList pointables() {
        return pointables;
    }
}
