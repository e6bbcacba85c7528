/*
 * Runs later to attach the dispatcher's configurator as the mode's listener, then queues a
 * ModeInitCommand on the application scheduler.
 */
package de.telnetec.strokes;

import scribble.Command;

import de.telnetec.Application;

class ModeInitializer implements Runnable {
	final ScribbleMode mode;
	ModeInitializer(ScribbleMode mode) {
		this.mode=mode;
	}
	@Override
	public void run() {
		mode.listener=	InspectorSMConfigurator.getInstance(mode.port);
		Application.scheduler.execute((Command) new ModeInitCommand(this));
		
		
	}
};
