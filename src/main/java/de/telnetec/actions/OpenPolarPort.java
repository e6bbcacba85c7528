package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Create a new view port of a certain type that shows the polar of each element: points as lines
 * and lines as points.
 */

@Application
public class OpenPolarPort extends OpenPort {

	private static final String[] portNames = { "EuclideanPort", "SphericalPort" };

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return OpenPolarPort.portNames;
	}

	@Override
	void prepare(final ViewPort newport) {
		newport.setPolar(true);
	}

	/**
	 * Example: "openPolarPort.de.telnetec.ports.EuclideanPort".
	 */
	@Override
	public String getClassName() {
		return "openPolarPort." + portClass.getName();
	}
}
