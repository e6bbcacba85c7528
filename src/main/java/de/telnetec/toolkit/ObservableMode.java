package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;

import org.apache.log4j.Logger;

public class ObservableMode extends ObjectModel {
	
	static final Logger LOG = Logger.getLogger("toolkit.ObservableMode");

	de.telnetec.ports.Dispatcher port;

	// locks the set method for a while waiting for an answer
	// should be used whenever the mode could already be switched
	// e.g. when pressing a button two modes could be switched
	private boolean locked = true;

	public ObservableMode(String ks, boolean readonly, de.telnetec.ports.Dispatcher port) {
		super(ks, readonly);
		this.port = port;
	}

	/**
	 * locked being true means the lock is free. tryLock takes it by clearing the flag and returns
	 * false while another mode switch holds it.
	 */
	public synchronized boolean tryLock() {
		if (locked) {
			locked = false;
			return true;
		}
		return false;
	}

	public synchronized void unlock() {
		locked = true;
	}

	/**
	 * The name of the current mode.
	 */
	public String getCurrentName() {
		return ((de.telnetec.modes.Mode) value).getName();
	}

	@Override
	public void setValue2(Object m) {
		// This is only logging; a non-Mode argument or a missing primary mode is logged and does
		// not stop the switch.
		try {
			LOG.debug("------> old mode:" + (port.getPrimaryMode().getName()));
			LOG.debug("------> new mode:" + ((de.telnetec.modes.Mode)m).getName());
		} catch (Exception ex) {
			LOG.debug("setValue(mode) ex:" + ex.toString());
		}

		if (m == null) {
			return;
		}
		try {
			if (tryLock()) {
				// value still holds the previous mode here, because super.setValue2 replaces it
				// only on the next line.
				Application.scheduler.submit(new ModeSwitchCommand(this, (de.telnetec.modes.Mode)m, (de.telnetec.modes.Mode)value));
				super.setValue2(m);
				// The lock covers only queuing the switch and updating the value, not the queued
				// switch itself.
				unlock();
				LOG.debug("-----------> request repaint after mode change...");
				Application.scheduler.submit(new de.telnetec.api.ScriptTask("repaint();", port, 
						port.getCurrentPort(), "repaint-job"));
			} else {
				LOG.warn("warning: could not obtain mode switch lock, not switching to: " + m);
				if (LOG.isDebugEnabled())
					LOG.debug("stack trace:", new Exception());
			}
		} catch (Exception ex) {
			// On failure the lock is released as well, so later switches are not blocked; setting
			// the flag twice is harmless.
			MessageDialog.showException(ex, false, port);
			unlock();
		}
	}
}
