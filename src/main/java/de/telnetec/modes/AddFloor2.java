/*
 * Multi-point add mode for floors. Each element it creates gets thickness 2 and fill index 1, and
 * point markers are hidden by setting their size to 0. When an element is finished, it gets a
 * Floor animation bound to it as a line. The first point's Algorithm2 is moved to (1, 0, 0) and
 * registered with the geometry. The floor then shares the animator's masses and is added to the
 * animator with the argument 4.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

public class AddFloor2 extends MultiAdd {
	private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

	@Load
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	@Override
	protected void onElementCreated(PGElement element, int index) {
		element.style.setThickness(2.0F);
		element.style.setFillIndex(1);
	}

	@Override
	protected void onPointPlaced(PGElement p, int times) {
		secondPoint.style.setPointSize(0.0);
	}

	@Override
	public void mousePressed(MouseEvent e, Vec position, ViewPort basis) {
		// Overwrites the incoming position through setReal(1.0, 0.0, 1e-18) before the superclass
		// sees it.
		position.setReal(1.0, 0.0, 1e-18);
		super.mousePressed(e, position, basis);
	}

	@Override
	protected PGElement adjustElement(PGElement p, int times) {
		p.style.setPointSize(0.0);
		p.style.setDotted(false);
		return p;
	}

	@Override
	protected void finishElement(PGElement line) {
		Floor floor = new Floor();
		line.attachAnimation(floor);
		// The cast requires the finished element to be a PGLine; any other element type throws
		// ClassCastException.
		floor.floorLine = (PGLine)line;
		
		((Algorithm2) ((PGPoint) firstPoint).algorithm)
				.setPosition(firstPoint,
						new Vec(1.0, 0.0, 0.0));
		port.geometry.addAlgorithm((Algorithm2) firstPoint.algorithm);

		floor.masses = port.animator.masses;
		port.animator.addAnimation(floor, 4);

		line.style.setThickness(2.0F);
		line.style.setFillIndex(1);
	}
	
	@Override
	public String getClassName() {
		return "addfloor." + algorithmClass.getName();
	}

}
