/*
 * Port view for the state button at index 0, fixed at (5, 5), the point from which the other
 * buttons' positions are measured.
 */
package de.telnetec.controls;

import java.awt.Point;

class  ToolSlotZero implements PortView{
        final AnimationController owner;
        ToolSlotZero(AnimationController owner) {
            super();
            this.owner = owner;
        }
        public InteractiveControl getModel() {
            return new ToolButton(owner,owner.port.animationControl.state,0);
        }
        public Point getPosition() {
            return new Point(5,5);
        }

	public int getIndex() {
	    return 1;
	}

    }
