package de.telnetec.controls;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import de.telnetec.inspector.Inspectable;

/**
 * An interactive control shown in the GUI.
 */
public interface InteractiveControl extends Inspectable {
	/**
	 * Return the AWT component that represents the control in the GUI.
	 */
	public Component getComponent();

	/**
	 * Returns the mouse listener of the control.
	 */
	public MouseListener getMouseListener();

	/**
	 * Returns the mouse motion listener of the control.
	 */
	public MouseMotionListener getMouseMotionListener();

	/**
	 * Disposes the control.
	 */
	public void dispose();
}
