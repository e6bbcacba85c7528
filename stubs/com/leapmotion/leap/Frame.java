package com.leapmotion.leap;

/**
 * Stand-in for one tracking frame of the hand-tracking device, which no registry serves. With no
 * device attached a frame is invalid and holds no hands, tools or pointables.
 */
public class Frame {
    public boolean isValid() {
        return false;
    }

    public HandList hands() {
        return new HandList();
    }

    public ToolList tools() {
        return new ToolList();
    }

    public PointableList pointables() {
        return new PointableList();
    }
}
