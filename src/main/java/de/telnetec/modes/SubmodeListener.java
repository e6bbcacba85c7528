/*
 * Callback set for a submode: press, drag and release with the model position, the viewport and
 * the screen point, plus three key events. The default methods forward each alternative name to
 * its on-prefixed counterpart, so implementers only write the six abstract methods.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

interface SubmodeListener{
		/**
		 * SingleAddSubmode expects press before drag and release, and its release replays a drag
		 * first.
		 */
		public void onPress(Vec position, ViewPort basis, Point p);
		public void onDrag(Vec position, ViewPort basis, Point p);
		public void onRelease(Vec position, ViewPort basis, Point p);
		public void onKeyPress(KeyEvent e);
		public void onKeyType(KeyEvent e);
		public void onKeyRelease(KeyEvent e);

		// The same callbacks under the names the move mode calls them by.
		default void press(Vec position, ViewPort basis, Point p) {
			onPress(position, basis, p);
		}
		default void drag(Vec position, ViewPort basis, Point p) {
			onDrag(position, basis, p);
		}
		default void release(Vec position, ViewPort basis, Point p) {
			onRelease(position, basis, p);
		}
		default void keyPressed(KeyEvent e) {
			onKeyPress(e);
		}
		default void keyTyped(KeyEvent e) {
			onKeyType(e);
		}
		default void keyReleased(KeyEvent e) {
			onKeyRelease(e);
		}
}
