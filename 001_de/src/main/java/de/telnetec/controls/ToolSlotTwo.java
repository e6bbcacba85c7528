package de.telnetec.controls;

import java.awt.Point;

/**
 * Third button, two button widths right of the start. A width of 24 gives x=53.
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
            return new Point(5+2*(int)(getModel().getComponent().getPreferredSize().getWidth()),5);
        }

	public int getIndex() {
	    return 1;
	}

    }
