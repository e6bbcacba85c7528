package de.telnetec.actions;

import scribble.Command;

import de.telnetec.Application;
import de.telnetec.controls.PortFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * In response to pressing the return button in the command
 * line, run the typed commands.
 */
class CommandLineKeyListener extends KeyAdapter {

	final PortFrame window;

	final CommandLine line;

	/**
	 * Keeps the frame so the scheduled task can read its input field and permanent flag.
	 */
	public CommandLineKeyListener(final CommandLine line,
			final PortFrame window) {
		this.line = line;
		this.window = window;
	}

	/**
	 * Runs the command line when Enter has been released.
	 */
	@Override
	public void keyReleased(final KeyEvent ke) {
		// React only on Enter
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			// The key event goes along so the task can check Shift. The work runs via the
			// scheduler.
			CommandLineRunTask r = new CommandLineRunTask(this, ke);
			Application.scheduler.schedule((Command) r);
		}
	}

}
