/*
 * Port view for the speed control, an InspectorControl on the animation speed model. It sits at x
 * 5 just below the third button, with y equal to 5 plus that button's preferred height.
 */
package de.telnetec.controls;

import java.awt.Point;

class  ToolSlotPanel implements PortView{
        final AnimationController owner;
        ToolSlotPanel(AnimationController owner) {
            super();
            this.owner = owner;
        }
        public InteractiveControl getModel() {
            return new InspectorControl(owner, owner.port.animationControl.speedModel);
        }
        public Point getPosition() {
            return new Point(5,(int)(5.0+owner.slotTwo.getModel().getComponent().getPreferredSize().getHeight()));
        }

	public int getIndex() {
	    return 1;
	}

    }
