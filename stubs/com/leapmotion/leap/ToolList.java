package com.leapmotion.leap;

/**
 * Stand-in for the hand-tracking device's list of tools, which no registry serves.
 */
public class ToolList extends ItemList<Tool> {
}
