/*
 * Turns a two-point segment into a gravity arrow. The placed points are shrunk to size zero, and
 * the segment is styled and given a Gravity animation tied to the animator's masses list.
 * onElementCreated and finishElement each attach a fresh Gravity to the element, but only
 * finishElement hands it to the animator.
 */
package de.telnetec.modes;

import de.telnetec.animations.Gravity;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddGravity extends MultiAdd {
	/**
	 * Segment is the only algorithm offered, and the PGArrowSegment casts below assume the created
	 * element is of that type.
	 */
	private static final String[] legalAlgorithms = new String[] {
			"algorithms.Segment"
	};

	@Load
	public static String[] legalParameters() {
		return legalAlgorithms;
	}
	
	@Override
	protected void onPointPlaced(PGElement point, int num) {
		point.style.setSize(0.0);
	}
	
	@Override
	protected void onElementCreated(PGElement el, int num) {
		initElement(el);
		Gravity g = new Gravity();
		g.setDispatcher(dispatcher);
		el.setAnimation(g);
		g.gravityLine = (PGArrowSegment) el;
		// firstPoint and secondPoint come from MultiAdd, and both casts assume they are PGPoint
		// instances.
		g.gravityStart = (PGPoint) firstPoint;
		g.gravityEnd = (PGPoint) secondPoint;
		// This assigns the animator's masses reference itself, so the Gravity sees the same
		// collection the animator holds.
		g.masses=dispatcher.animator.masses;
	}

	private void initElement(PGElement el) {
		el.getShowState().setMode(1);
		el.getShowState().setTint(4);
		el.style.setSize(2f);
		el.style.setStyle(1);
		el.style.labelVisible = false;
	}

	@Override
	protected PGElement adjustElement(PGElement el, int num) {
		el.style.setSize(0.0);
		el.style.setVisible(false);
		return el;
	}

	@Override
	protected void finishElement(PGElement el) {
		Gravity g = new Gravity();
		g.setDispatcher(dispatcher);
		el.setAnimation(g);
		g.gravityLine = (PGArrowSegment) el;
		g.gravityStart=(PGPoint) firstPoint;
		g.gravityEnd=(PGPoint) secondPoint;
		g.masses=dispatcher.animator.masses;
		// This is the only addAnimation call in the mode; the Gravity made in onElementCreated is
		// attached to the element but not registered here.
		dispatcher.animator.addAnimation(g, 2);

		initElement(el);
	}

	@Override
	public String getClassName() {
		return "addgravity." + algorithmClass.getName();
	}

}
