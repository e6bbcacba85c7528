/*
 * Mode that draws a horizontal line and makes it a Floor animation attached to the animator's
 * shared mass list. The line has width 0 while it is being placed and style 1 at width 2 once
 * finished. createFloor registers the floor in animator slot 4.
 */
package de.telnetec.modes;

import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.proguard.Application;

@Application
public class AddFloor extends SingleAddHorizontalLine {

	protected void applyStart(PGElement el, int i) {
		el.style.setWidth(0.0);
	}

	protected void applyEnd(PGElement el, int i) {
		applyLineStyle(el);
	}

	private void applyLineStyle(PGElement el) {
		el.style.setWidth(2.0F);
		el.style.setStyle(1);
	}

	@Override
	protected void createFloor(PGElement el) {
		Floor floor = new Floor();
		floor.attachTo(dispatcher);
		el.attachAnimation(floor);
		floor.floorLine = (PGLine) el;
		floor.masses = dispatcher.animator.masses;
		dispatcher.animator.register(floor, 4);
		el.style.setWidth(2.0F);
		el.style.setStyle(1);
	}

	@Override
	public String getClassName() {
		// The name is fixed, not built from algorithmClass as in the other add modes.
		return "addfloor.de.telnetec.algorithms.Join";
	}

}
