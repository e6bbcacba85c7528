/*
 * Holds a snapshot of a EuclideanPort's view: the center x and y of its transform and its scale.
 * captureState records the three values and remembers the port, restoreState writes them back into
 * whatever port it is given, and matchesState compares all three exactly. commit refreshes and
 * repaints the remembered port, so it needs a prior capture. createCopy returns a new state with
 * nothing captured.
 */
package de.telnetec.ports;

import scribble.Callback;
import scribble.Numeric;

public class EuclideanPortState implements Numeric, Callback {

	private double savedX;
	private double savedY;
	private double savedZ;
	private EuclideanPort port;

	public EuclideanPortState() {
	}

	public EuclideanPortState(EuclideanPort translator) {
		this.captureState(translator);
	}

	@Override
	public void captureState(Object stateSource) {
		EuclideanPort port = (EuclideanPort) stateSource;
		this.savedX = port.transform.center.x;
		this.savedY = port.transform.center.y;
		this.savedZ = port.transform.scale;
		this.port = port;
	}

	@Override
	public void restoreState(Object objectSource) {
		EuclideanPort port = ((EuclideanPort) objectSource);
		port.transform.center.x = this.savedX;
		port.transform.center.y = this.savedY;
		port.transform.scale = this.savedZ;
	}

	@Override
	public boolean matchesState(Object port) {
		EuclideanPort booleanValue = ((EuclideanPort) port);
		boolean matched = (booleanValue.transform.center.x == this.savedX && booleanValue.transform.center.y == this.savedY
				&& booleanValue.transform.scale == this.savedZ);
		return matched;
	}

	@Override
	public Numeric createCopy() {
		return new EuclideanPortState();
	}

	@Override
	public boolean commit() {
		this.port.refreshView();
		this.port.requestRepaint();
		return true;
	}

	public EuclideanPort getPort() {
		return port;
	}
}
