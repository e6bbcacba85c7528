/*
 * Interaction mode that draws an arrow segment through MultiAdd's callbacks and turns it into a
 * Bouncer animation. onElementCreated hides the element and sets style 1 at width 2, while
 * onPointPlaced and adjustElement switch it to style 1 at width 3. finishElement creates the
 * Bouncer, ties it to the segment, the two placed points and the animator's shared mass list, and
 * registers it.
 */
package de.telnetec.modes;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddBouncer extends MultiAdd {
	private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

	@Load
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	@Override
	protected void onElementCreated(PGElement el, int n) {
		applyStartStyle(el);
	}

	@Override
	protected void onPointPlaced(PGElement el, int n) {
		applyEndStyle(el);
	}

	private void applyEndStyle(PGElement el) {
		el.style.setStyle(1);
		el.style.setWidth(3.0);
	}

	private void applyStartStyle(PGElement el) {
		el.style.setWidth(2.0F);
		el.style.setStyle(1);
		el.style.visible = false;
	}

	@Override
	protected PGElement adjustElement(PGElement el, int n) {
		applyEndStyle(el);
		return el;
	}

	@Override
	protected void finishElement(PGElement el) {
		// The element must be a PGArrowSegment, and firstPoint and secondPoint must be PGPoints,
		// or the casts below throw.
		Bouncer b = new Bouncer();
		b.attachTo(dispatcher);
		el.attachAnimation(b);
		b.line = (PGArrowSegment) el;
		b.firstPoint = (PGPoint) firstPoint;
		b.secondPoint = (PGPoint) secondPoint;
		b.masses = dispatcher.animator.masses;
		// The end style is applied and the segment shown once the bouncer is attached.
		applyEndStyle(el);
		el.style.visible = true;
		// Bouncers go in animator slot 4, the same slot AddFloor uses for floors.
		dispatcher.animator.register(b, 4);
		dispatcher.portList.notifyChanged();
	}

	@Override
	public String getClassName() {
		return "addbouncer." + algorithmClass.getName();
	}
}
