/*
 * Turns AWT mouse and key events on view ports into mode commands posted to the application
 * scheduler. A press picks the mode that serves the gesture and keeps it in activeMode while
 * modeActive holds, so drags, releases and moves reach that same mode. pressed orders press, drag
 * and release, and wasClick with the press position decides whether a release also sends a click.
 * Key presses are tracked by key code so flushKeys can release them, and one listener is kept per
 * dispatcher in a static map.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;

import org.apache.log4j.Logger;

import scribble.Command;

/**
 * 
 * Passes the mouse and key events of a dispatcher's view ports on to its modes.
 * 
 */

public class GenericListener implements MouseKeyListener {

	protected Dispatcher view;
	/**
	 * Reused for each event's world position and passed to every mouse command.
	 */
	protected Vec worldPoint = new Vec(0., 0., 0.);
	/**
	 * Press position in zoom-scaled pixels, compared with later drag and release positions for
	 * click detection.
	 */
	private int pressX, pressY;
	/**
	 * Compared with the squared distance: a release offset by (2,1) gives 5 and counts as a click,
	 * (3,1) gives 10 and does not.
	 */
	private static final int DRAG_THRESHOLD = 10;
	private boolean pressed;
	private Mode activeMode;
	private boolean modeActive;
	/**
	 * Once set, serves the next press that starts a gesture and is then cleared.
	 */
	private Mode pendingMode;
	private boolean wasClick;

	private static Logger log = Logger
			.getLogger("de.telnetec.ports.GenericListener");

	/**
	 * 
	 * @param view
	 *            constructed with the view it controls. It will send commands
	 *            to the view dispatcher.
	 */
	protected GenericListener(Dispatcher view) {
		super();
		this.view = view;
	}

	public void setPendingMode(Mode pendingMode) {
		this.pendingMode = pendingMode;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		try {
			// Ignores a second press before release and presses above the component.
			if (pressed || e.getY() < 0)
				return;
			((Component) e.getSource()).requestFocus();
			pressed = true;
			int button = e.getModifiers();
			// A mode is chosen only when none is kept active: pending mode first, then middle
			// button to secondary, right button to tertiary, else primary.
			if (!modeActive) {
				if (pendingMode != null) {
					activeMode = pendingMode;
					pendingMode = null;
				} else if ((button & MouseEvent.BUTTON2_MASK) != 0) {
					activeMode = (Mode) view.secondaryMode.getActive();
				} else if ((button & MouseEvent.BUTTON3_MASK) != 0) {
					activeMode = (Mode) view.tertiaryMode.getActive();
				} else {
					activeMode = (Mode) view.primaryMode.getActive();
				}
				// An unselectable mode still receives this press but is chosen afresh on the next
				// one.
				modeActive = activeMode.isSelectable();
			}
			ViewPort port = (ViewPort) e.getSource();
			// Polar ports accept only single-click modes; any other press is dropped and the
			// gesture state reset.
			if (port.isPolar() && !activeMode.isSingleClick()) {
				pressed = false;
				modeActive = false;
				return;
			}
			// Every mouse handler scales coordinates by the port's zoom before converting them.
			pressX = (int) (e.getX() * port.zoom);
			pressY = (int) (e.getY() * port.zoom);
			port.screenToWorld(pressX, pressY, worldPoint);
			wasClick = true;
			sendPress(activeMode, e, port);
		} catch (Exception ex) {
			MessageDialog.showException(ex, false, view);
		}
	}

	protected void sendPress(Mode p, MouseEvent e, ViewPort port) {
		// Press, release, click and drag also ask the scheduler to refresh the view; move and key
		// commands do not.
		Application.scheduler.post(PressCommand.create(p, e, worldPoint, port));
		Application.scheduler.refresh(view);
	}

	protected void sendRelease(Mode p, MouseEvent e, ViewPort port) {
		Application.scheduler.post(ReleaseCommand.create(p, e, worldPoint, port));
		Application.scheduler.refresh(view);
	}

	protected void sendClick(Mode p, MouseEvent e, ViewPort port) {
		Application.scheduler.post(ClickCommand.create(p, e, worldPoint, port));
		Application.scheduler.refresh(view);
	}

	protected void sendDrag(Mode p, MouseEvent e, ViewPort port) {
		Application.scheduler.post(DragCommand.create(p, e, worldPoint, port));
		Application.scheduler.refresh(view);
	}

	protected void sendMove(Mode p, MouseEvent e, ViewPort port) {
		Application.scheduler.post(MoveCommand.create(p, e, worldPoint, port));

	}

	protected void sendKeyTyped(Mode p, KeyEvent e) {
		Application.scheduler.post(KeyTypedCommand.create(p, e));
	}

	protected void sendKeyPressed(Mode p, KeyEvent e) {
		Application.scheduler.post(KeyPressedCommand.create(p, e));
	}

	protected void sendKeyReleased(Mode p, KeyEvent e) {
		Application.scheduler.post(KeyReleasedCommand.create(p, e));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		try {
			if (!pressed)
				return;
			pressed = false;
			ViewPort port = (ViewPort) e.getSource();
			int x = (int) (e.getX() * port.zoom);
			int y = (int) (e.getY() * port.zoom);
			port.screenToWorld(x, y, worldPoint);

			sendRelease(activeMode, e, port);
			// Release is sent before click, so the mode sees the click after the release.
			if (wasClick) {
				int dx = pressX - x;
				int dy = pressY - y;
				if (dx * dx + dy * dy < DRAG_THRESHOLD)
					sendClick(activeMode, e, port);
			}
			// The mode stays kept for the next gesture only if it is draggable.
			if (modeActive)
				modeActive = activeMode.isDraggable();
		} catch (Exception ex) {
			MessageDialog.showException(ex, false, view);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		try {
			if (!pressed)
				return;
			ViewPort port = (ViewPort) e.getSource();
			int x = (int) (e.getX() * port.zoom);
			int y = (int) (e.getY() * port.zoom);
			port.screenToWorld(x, y, worldPoint);
			if (wasClick) {
				int dx = pressX - x;
				int dy = pressY - y;
				// Leaving the radius ends click detection for the rest of the gesture: at zoom 1
				// an offset of (5,0) gives 25, above 20.
				if (dx * dx + dy * dy > 20 * port.zoom)
					wasClick = false;
			}
			sendDrag(activeMode, e, port);

		} catch (Exception ex) {
			MessageDialog.showException(ex, false, view);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		try {
			ViewPort port = (ViewPort) e.getSource();
			int x = (int) (e.getX() * port.zoom);
			int y = (int) (e.getY() * port.zoom);

			port.screenToWorld(x, y, worldPoint);
			// Moves go to the kept mode while one is active, otherwise to the primary mode.
			if (modeActive) {

				sendMove(activeMode, e, port);
				modeActive = activeMode.isDraggable();
			} else
				sendMove((Mode) view.primaryMode.getActive(), e, port);
		} catch (Exception ex) {
			MessageDialog.showException(ex, false, view);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		boolean wheeldef = e.isShiftDown();
		ViewPort port = (ViewPort) e.getSource();
		// Wheel handling is deferred to the scheduler, which calls the port's onMouseWheel.
		MouseWheelTask job = new MouseWheelTask(this, port, e);
		Application.scheduler.post((Command) job);

	}

	/**
	 * Forwards an artificial KeyReleased event to the Active Mode for all keys
	 * stored in <tt>pressedKeys</tt>. The key list is cleared.
	 */
	public void flushKeys() {
		for (int i = 0; i < pressedKeys.length; i++) {
			// Each synthetic release keeps the stored key code and modifiers and takes the current
			// time.
			KeyEvent k = pressedKeys[i];
			if (k != null) {
				KeyEvent released = new KeyEvent((Component) k.getSource(),
						KeyEvent.KEY_RELEASED, System.currentTimeMillis(), k
								.getModifiers(), k.getKeyCode());
				pressedKeys[i] = null;
				sendKeyReleased((Mode) view.primaryMode.active, released);
			}
		}
	}

	/**
	 * 
	 * @return returns the keys that are pressed.
	 */
	public KeyEvent[] getPressedKeys() {
		return pressedKeys;
	}

	/**
	 * Indexed by key code; codes outside 0 to 254 are not tracked.
	 */
	KeyEvent[] pressedKeys = new KeyEvent[255];

	@Override
	public void keyTyped(KeyEvent e) {
		if (log.isDebugEnabled())
			log.debug(e);
		// Records the typed character on the dispatcher before forwarding it.
		view.lastKey = String.valueOf(e.getKeyChar());
		sendKeyTyped((Mode) view.primaryMode.active, e);

	}

	@Override
	public void keyPressed(KeyEvent e) {

		int kc = e.getKeyCode();
		if (kc >= 0 && kc < pressedKeys.length)
			pressedKeys[kc] = e;
		if (log.isDebugEnabled())
			log.debug(e);

		sendKeyPressed((Mode) view.primaryMode.active, e);

	}

	@Override
	public void keyReleased(KeyEvent e) {
		int kc = e.getKeyCode();
		if (kc >= 0 && kc < pressedKeys.length)
			pressedKeys[kc] = null;
		try {
			// Escape always posts an EscapeTask; with Shift it first marks the run as user-aborted
			// and calls the scheduler's cancel.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0) {
					view.assignments.userAborted = true;
					Application.scheduler.cancel();
				}
				EscapeTask esc = new EscapeTask(this);
				Application.scheduler.post((Command) esc);
			}
		} catch (Exception ex) {
			MessageDialog.showException(ex, false, view);
		}
		// Sent even when the Escape handling throws, since it sits outside the try.
		sendKeyReleased((Mode) view.primaryMode.active, e);
	}

	private static HashMap<Dispatcher, GenericListener> instances = new HashMap<Dispatcher, GenericListener>();

	/**
	 * 
	 * @param dispatcher
	 *            the dispatcher whose listener is wanted
	 * @return returns the generic listener for the dispatcher
	 */
	public static GenericListener forView(Dispatcher dispatcher) {
		// Creates one listener per dispatcher on first request; that first creation also registers
		// a PropertyException with the application when one exists.
		GenericListener t = instances.get(dispatcher);
		if (t == null) {
			t = new GenericListener(dispatcher);
			instances.put(dispatcher, t);
			Application a = Application.getInstance();
			if (a != null) {
				a.addListener(new PropertyException(t));
			}
		}
		return t;
	}

	/**
	 * Release everything from memory
	 * @param dispatcher
	 *            the dispatcher whose listener is dropped
	 */
	public static void release(Dispatcher dispatcher) {
		// Only the map entry is removed, so a later forView creates and registers a new listener.
		instances.remove(dispatcher);
	}
}
