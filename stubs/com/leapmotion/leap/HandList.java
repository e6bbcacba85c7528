package com.leapmotion.leap;

/**
 * Stand-in for the hand-tracking device's list of hands, which no registry serves.
 */
public class HandList extends ItemList<Hand> {
}
