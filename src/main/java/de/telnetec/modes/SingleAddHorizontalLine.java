/*
 * Line add mode whose builder direction is set to Vec.UNIT_X before each line.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;

@Application
public class SingleAddHorizontalLine extends AbstractLineAdd {
	
	@Override
	protected void setDirection() {
		lineBuilder.setDirection(Vec.UNIT_X);
	}

}
