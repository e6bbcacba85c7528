/*
 * Action that opens a new view of a chosen type. setArgument turns a simple name into a class in
 * de.telnetec.ports. perform instantiates that class, lets prepare adjust it, adds it to the
 * application next to the current port and calls its onClose.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import org.apache.log4j.Logger;

/**
 * Create a new view port of a certain type.
 */

@Application
public class OpenPort extends CindyAction {
	private static final Logger logger = Logger.getLogger(OpenPort.class
			.getName());

	/**
	 * Simple class names. setArgument resolves each one inside the de.telnetec.ports package.
	 */
	private static final String[] portNames = { "EuclideanPort",
			"HyperbolicPort", "SphericalPort", "TextPort" };

	private String portName;

	/**
	 * Null until setArgument succeeds; an unknown name leaves this field and portName unchanged
	 * and only logs the error.
	 */
	Class portClass;

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return OpenPort.portNames;
	}

	@Override
	public Class getArgumentType() {
		return String.class;
	}

	@Override
	public void setArgument(final Object s) {
		try {
			// Example: the argument "SphericalPort" loads de.telnetec.ports.SphericalPort;
			// portName is set only once the class is found.
			portClass = Class.forName("de.telnetec.ports." + s);
			portName = (String) s;
		} catch (ClassNotFoundException e) {
			logger.error("error in string:" + s, e);
		}
	}

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		ViewPort newport;
		try {
			// Needs an accessible no-argument constructor; any failure is logged at debug level,
			// and the action then does nothing.
			newport = (ViewPort) portClass.newInstance();
		} catch (Exception e) {
			logger.debug("Cannot find " + portClass);
			return;
		}
		prepare(newport);
		de.telnetec.Application.getInstance().addPort(newport, port);
		newport.onClose();
	}

	/**
	 * Hook called before the new port is added; empty here.
	 */
	void prepare(final ViewPort newport) {
		// overwrite me
		// for more specialized actions
	}

	@Override
	public String getClassName() {
		// Uses the full class name, e.g. "openPort.de.telnetec.ports.TextPort", so each port type
		// gets its own label, icon and tooltip key.
		return "openPort." + portClass.getName();
	}

	/**
	 * Example: "de.telnetec.actions.OpenPort(HyperbolicPort)".
	 */
	@Override
	public String getSignature() {
		return getClass().getName() + "(" + portName + ")";
	}

}
