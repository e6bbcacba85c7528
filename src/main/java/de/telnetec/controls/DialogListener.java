/*
 * Window and key listener for dialogs: closing the window or typing Escape schedules a task that
 * hides it, and also disposes it when disposeOnClose is set. Activating the window moves the focus
 * to an optional target component. Two shared instances cover the hide-only and disposing cases
 * without a focus target.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class DialogListener extends WindowAdapter implements KeyListener, WindowListener {

	boolean disposeOnClose=false;
	Component focusTarget;

	private DialogListener() {
		super();
	}

	private DialogListener(boolean dispose) {
		super();
		this.disposeOnClose = dispose;
	}

	public DialogListener(boolean dispose, Component focusTarget) {
		super();
		this.disposeOnClose = dispose;
		this.focusTarget = focusTarget;

	}

	/**
	 * when a Component is set, activating the window requests
	 * the focus for that component
	 */
	@Override
	public void windowActivated(WindowEvent we){
		if (focusTarget != null) {
		    // FocusRequester reads focusTarget when it runs and relies on the null check made
		    // here.
		    GuiUtil.invokeOnDispatch(new FocusRequester(this));
		}
	}

	@Override
	public void windowClosing(WindowEvent we) {
		// The window is taken from the event, so one shared listener can serve many dialogs.
		Window w = (Window)we.getSource();
		CloseWindowTask task = new CloseWindowTask(this, w);
		Application.scheduler.execute(task);
	}

	/**
	 * Both shared instances have no focus target, so windowActivated does nothing for them; one
	 * only hides, the other also disposes.
	 */
	private static final DialogListener HIDE_ONLY = new DialogListener();
	private static final DialogListener DISPOSING = new DialogListener(true);


	public static DialogListener getHideOnly() {
		return HIDE_ONLY;
	}

	public static DialogListener getDisposing() {
		return DISPOSING;
	}

	/**
	 * on Escape close the dialog. 
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// typed events carry no key code, so the escape character is checked
		if (e.getKeyChar() == '\u001b') {
			Window w = (Window)e.getSource();
			EscapeCloseTask task = new EscapeCloseTask(this, w);
			Application.scheduler.execute(task);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

}
