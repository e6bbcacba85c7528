package com.leapmotion.leap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the hand-tracking device's controller, which no registry serves. No device is
 * attached here: the controller is never connected and its frames are invalid and empty.
 */
public class Controller {
    private final List<Listener> listeners = new ArrayList<Listener>();

    public String config() {
        return "no device";
    }

    public boolean isConnected() {
        return false;
    }

    public Frame frame() {
        return new Frame();
    }

    public boolean addListener(Listener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(Listener listener) {
        return listeners.remove(listener);
    }

    public List<Screen> locatedScreens() {
        return Collections.emptyList();
    }
}
