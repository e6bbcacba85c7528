package com.leapmotion.leap;

/**
 * Stand-in for the hand-tracking device's callback base, which no registry serves.
 */
public class Listener {
    public void onConnect(Controller controller) {
    }

    public void onDisconnect(Controller controller) {
    }

    public void onFrame(Controller controller) {
    }
}
