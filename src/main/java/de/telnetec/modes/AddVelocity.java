/*
 * Attaches a velocity arrow to a movable point that carries a Mass. The first point gets a Mass,
 * and the second becomes a hidden, zero-size handle. finishElement calls attachVelocity, which
 * gives the segment a Velocity, puts an InputListener on the end point and links the arrow back to
 * the Mass. isValidCompound rejects points whose Mass already has an arrow, so each such point
 * gets at most one arrow through this mode.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointSelectionAlgorithm;
import de.telnetec.animations.InputListener;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddVelocity extends MultiAdd {
	private static final String[] legalAlgorithms = new String[] {
			"algorithms.Segment"
	};

	@Load
	public static String[] legalParameters() {
		return legalAlgorithms;
	}
	
	boolean ready2=false;
	
	@Override
	boolean isValidCompound(PointSelectionAlgorithm ps) {
		// A candidate passes only if it is non-null, movable and has a Mass animation with no
		// velocityArrow yet; a point already carrying an arrow is rejected.
		PGElement p=ps.getCandidatePoint();
		return p!=null
			&& p.getAnimation()!=null
			&& (p.getAnimation() instanceof Mass)
			&& (((Mass) p.getAnimation()).velocityArrow == null)
			&& p.isMovable();
	}

	
	@Override
	protected void onPointPlaced(PGElement point, int num) {
		// Point 0 becomes the mass, with its Mass attached but not registered. Any later point is
		// the hidden arrow tip.
		if (num==0) {
			Mass m=new Mass();
			m.setDispatcher(dispatcher);
			point.setAnimation(m);
			m.point=(PGPoint)point;
		}
		else {
			point.style.setSize(0.0);
			point.style.setVisible(false);
		}
	}
	
	@Override
	protected void onElementCreated(PGElement el, int num) {
		initElement(el);
	}

	private static void initElement(PGElement el) {
		el.getShowState().setMode(1);
		el.getShowState().setTint(4);
		el.style.setSize(1f);
		el.style.setStyle(1);
	}

	
	@Override
	protected boolean isPhaseActive(int phase) {
		// Only phase 2 is reported as active to MultiAdd.
		return phase==2;
	}
	
	@Override
	protected PGElement adjustElement(PGElement el, int index) {
		// As in AddSpring, index 0 gets a Mass with the environment, registered under both 3 and
		// 5.
		if (index==0) {
			Mass m=new Mass();
			m.setDispatcher(dispatcher);
			el.setAnimation(m);
			m.point=(PGPoint)el;
			m.environment=dispatcher.animator.getEnvironment();
			dispatcher.animator.addAnimation(m, 3);
			dispatcher.animator.addAnimation(m, 5);
		}
		else {
			el.style.setSize(0.0);
			el.style.setVisible(false);
		}
			
		return el;
	}

	@Override
	protected void finishElement(PGElement el) {
		attachVelocity(el, dispatcher, firstPoint, secondPoint);
	}

	/**
	 * This method is static and takes the dispatcher as a parameter, so it also works outside a
	 * mode instance. firstPoint2 must already carry a Mass, because both the cast and the
	 * velocityArrow assignment depend on it.
	 */
	public static void attachVelocity(PGElement el, Dispatcher dispatcher2, PGElement firstPoint2, PGElement secondPoint2) {
		Velocity v = new Velocity();
		v.setDispatcher(dispatcher2);
		el.setAnimation(v);
		v.line = (PGArrowSegment) el;
		Mass m = (Mass)firstPoint2.getAnimation();
		v.startPoint=(PGPoint)firstPoint2;
		v.endPoint =(PGPoint)secondPoint2;
		// The end point's animation is replaced by an InputListener bound to that point.
		v.endPoint.setAnimation(new InputListener(v.endPoint));
		// Setting velocityArrow makes isValidCompound reject this point from now on.
		m.velocityArrow=v;
		
		dispatcher2.animator.addAnimation(v, 5);
		initElement(el);
		// The label is hidden after initElement so the arrow shows no name.
		el.style.labelVisible = false;
		dispatcher2.portList.refresh();
	}

	@Override
	public String getClassName() {
		return "addvelocity." + algorithmClass.getName();
	}

}
