package com.leapmotion.leap;

/**
 * Stand-in for the hand-tracking device's list of pointables, which no registry serves.
 */
public class PointableList extends ItemList<Pointable> {
}
