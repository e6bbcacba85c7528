/*
 * Move-derived mode that runs the port's animator. reset first updates the simulation body of each
 * geometry element, then clears the selection and shows a localized startup message. It then makes
 * itself the animator's move mode, starts the animator and registers it with the action handler.
 * finish stops the animator before the superclass finish and clears the selection again.
 */
package de.telnetec.modes;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.Application;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Simulation
 */
@Application
public class SimulationMode extends Move {
	private static final Logger log;
	static {
		log = Logger.getLogger(SimulationMode.class.getName());
	}

	public void processElement(PGElement el) {
		// Elements without a simulation body are skipped.
		if (el.getSimBody() != null) {
			el.getSimBody().update();
		}
	}

	private void processElements() {
		Vector vec = port.geometry.elements;
		for (int i = 0; i < vec.size(); i++) {
			PGElement element = (PGElement) vec.elementAt(i);
			processElement(element);
		}
	}

	public void cleanup() {
	}

	@Override
	public void reset() {
		super.reset();
		processElements();
		port.geometry.clearSelection();
		// The message key is the mode's locale key with "_Startup" appended.
		port.sendMessage(Localizer.translate(getLocaleKey() + "_Startup"));
		log.debug("Start Simulation");
		port.animator.move = this;
		port.animator.start();
		// The cast requires the animator to be an AbstractAnimatedPG, or it throws
		// ClassCastException.
		port.actionHandler.register((AbstractAnimatedPG) port.animator);
	}

	@Override
	public void finish() {
		// The animator stops before the superclass finish runs.
		port.animator.stop();
		super.finish();
		port.geometry.clearSelection();
		log.debug("Stop Simulation");
	}
}
