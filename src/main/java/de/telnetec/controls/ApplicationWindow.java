/*
 * Groups the view port, dispatcher and toolbox frame that belong to one application window, with
 * plain setters and getters that do no checking.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class ApplicationWindow {

	public ViewPort window;
	private Dispatcher port;
	private PortFrame toolbox;

	public ViewPort getWindow() {
		return window;
	}

	public Dispatcher getPort() {
		return port;
	}

	public void setPort(Dispatcher port) {
		this.port = port;
	}

	public void setWindow(ViewPort window) {
		this.window = window;
	}

	public void setToolbox(PortFrame toolbox) {
		this.toolbox = toolbox;
	}

	public PortFrame getToolbox() {
		return toolbox;
	}

	/**
	 * Returns the same toolbox object as getToolbox, because there is no separate frame field.
	 */
	public PortFrame getFrame() {
		return toolbox;
	}

	@Override
	public String toString() {
		return "ApplicationWindow[" + port + "," + toolbox + "," + window + "]";
	}
}
