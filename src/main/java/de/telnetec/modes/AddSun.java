/*
 * Makes a selected point the center of a Sun animation that shares the animator's masses list, and
 * draws the point with style 5 at size 10.
 */
package de.telnetec.modes;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class AddSun extends SingleAdd {
	
	@Override
	protected void onPointAdded(PGPoint point, ViewPort vp) {
		point.style.setStyle(5);
		point.style.setSize(10.0);
		super.onPointAdded(point, vp);
	}
	
	@Override
	protected void selectPoint(PGPoint point, ViewPort vp) {
		Sun s = new Sun();
		s.setDispatcher(dispatcher);
		point.setAnimation(s);
		s.center = point;
		dispatcher.animator.addAnimation(s, 2);
		// onPointAdded restyles the point and runs SingleAdd's handling before masses is set on
		// the Sun.
		onPointAdded(point, vp);
		s.masses=dispatcher.animator.masses;
		dispatcher.portList.refresh();
		super.selectPoint(point, vp);
	}
}
