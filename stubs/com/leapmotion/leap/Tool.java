package com.leapmotion.leap;

/**
 * Stand-in for a tool held before the hand-tracking device, which no registry serves.
 */
public class Tool extends Pointable {
}
