/*
 * Joins two points with a spring. Each endpoint gets a Mass animation bound to the animator's
 * environment, and the segment gets a Spring from createSpring with the animator's motor and
 * environment. finishElement rebinds that Spring to the algorithm's actual output and inputs,
 * initializes it and registers it. Subclasses can swap the spring type through createSpring and
 * its look through setSpringStyle.
 */
package de.telnetec.modes;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddSpring extends MultiAdd {
	private static final String[] legalAlgorithms = new String[] {
			"algorithms.Segment"
	};

	@Load
	public static String[] legalParameters() {
		return legalAlgorithms;
	}
	
	@Override
	protected PGElement adjustElement(PGElement el, int index) {
		Mass m=new Mass();
		m.setDispatcher(dispatcher);
		el.setAnimation(m);
		m.point=(PGPoint)el;
		m.environment = dispatcher.animator.getEnvironment();
		// adjustElement registers the Mass under both 3 and 5, while onPointPlaced only attaches a
		// Mass without registering it.
		dispatcher.animator.addAnimation(m, 3);
		dispatcher.animator.addAnimation(m, 5);
			
		return el;
	}
	
	@Override
	protected void onPointPlaced(PGElement el, int num) {
		PGPoint point=((PGPoint)el);
		Mass m=new Mass();
		m.setDispatcher(dispatcher);
		point.setAnimation(m);
		m.point=point;
		m.environment = dispatcher.animator.getEnvironment();
	}
	
	@Override
	protected void onElementCreated(PGElement el, int num) {
		setSpringStyle(el);
		Spring s = createSpring();
		el.setAnimation(s);
		s.setDispatcher(dispatcher);
		s.line = (PGArrowSegment) el;
		// The endpoints are read from the segment algorithm's first two inputs, not from
		// firstPoint and secondPoint.
		s.startPoint = (PGPoint) el.algorithm.getInputs()[0];
		s.endPoint = (PGPoint) el.algorithm.getInputs()[1];
		s.motor=dispatcher.animator.getMotor();
		s.environment = dispatcher.animator.getEnvironment();
	}

	protected void setSpringStyle(PGElement el) {
		el.style.setStyle(14);
	}
	
	@Override
	protected void finishElement(PGElement el) {
		// This reads back the Spring attached in onElementCreated. If none is attached, the
		// element is left without spring style and without registration.
		Spring s=(Spring)el.getAnimation();
		if (s!=null) {
			// Rebinding before initialize() makes the spring start from the algorithm's real
			// output segment and inputs.
			s.line=(PGArrowSegment)el.algorithm.getOutputs()[0];
			s.startPoint=(PGPoint)el.algorithm.getInputs()[0];
			s.endPoint=(PGPoint)el.algorithm.getInputs()[1];
			s.initialize();
			setSpringStyle(el);
			dispatcher.animator.addAnimation(s, 2);
		}
	}


	/**
	 * This factory hook is used by onElementCreated, so an override changes which Spring subclass
	 * every new spring gets.
	 */
	protected Spring createSpring() {
		return new Spring();
	}

	@Override
	public String getClassName() {
		return "addspring." + algorithmClass.getName();
	}

}
