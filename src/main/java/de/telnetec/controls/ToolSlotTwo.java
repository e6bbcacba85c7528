/*
 * Port view for the state button at index 2, placed right after the index-1 button, with x equal
 * to that button's x plus its preferred width and y equal to 5. Each measurement builds fresh
 * ToolButtons through getModel.
 */
package de.telnetec.controls;

import java.awt.Point;

/**
 * Third button, right of the second. Buttons 24 wide give x=53.
 */
class  ToolSlotTwo implements PortView{
        final AnimationController owner;
        ToolSlotTwo(AnimationController owner) {
            super();
            this.owner = owner;
        }
        public InteractiveControl getModel() {
            return new ToolButton(owner,owner.port.animationControl.state,2);
        }
        public Point getPosition() {
            return new Point(owner.slotOne.getPosition().x+(int)(owner.slotOne.getModel().getComponent().getPreferredSize().getWidth()),5);
        }

	public int getIndex() {
	    return 1;
	}

    }
