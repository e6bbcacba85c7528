package de.telnetec.ports;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Takes all mouse, wheel and key events of a view.
 */
public interface InputListener extends MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
}
