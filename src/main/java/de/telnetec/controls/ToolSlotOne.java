/*
 * Port view for the state button at index 1, placed right of the index-0 button, with x equal to 5
 * plus that button's preferred width and y equal to 5. Each getModel call builds a new ToolButton.
 */
package de.telnetec.controls;

import java.awt.Point;

class  ToolSlotOne implements PortView{
      
        final AnimationController owner;
        ToolSlotOne(AnimationController owner) {
            super();
            this.owner = owner;
        }
        public InteractiveControl getModel() {
            return new ToolButton(owner,owner.port.animationControl.state,1);
        }
        public Point getPosition() {
            return new Point(5+(int)(owner.slotZero.getModel().getComponent().getPreferredSize().getWidth()),5);
        }

	public int getIndex() {
	    return 1;
	}
    }
