/*
 * Construction listener that, whenever the construction changes, asks the application scheduler to
 * refresh the dispatcher; other adapter events are left as ConstructionAdapter handles them.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionAdapter;

class PortElementListener extends ConstructionAdapter {
	final Dispatcher dispatcher;

	PortElementListener(Dispatcher controller) {
		this.dispatcher = controller;
	}

	@Override
	public void constructionChanged(Construction construction) {
		Application.scheduler.refresh(this.dispatcher);
	}
}
