/*
 * Geometry listener that answers both a geometry change and any attribute change by asking the
 * application scheduler to refresh the dispatcher; the attribute itself is not examined.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.inspector.Attribute;

class PortCallbackHandler implements GeometryListener {
	final Dispatcher dispatcher;

	PortCallbackHandler(Dispatcher controller) {
		this.dispatcher = controller;
	}

	@Override
	public void geometryChanged() {
		Application.scheduler.refresh(this.dispatcher);
	}

	@Override
	public void attributeChanged(Attribute attribute) {
		Application.scheduler.refresh(this.dispatcher);
	}
}
