package de.telnetec.actions;

import de.telnetec.ports.GenericListener;
import de.telnetec.ports.MouseKeyListener;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Cause a mouse click in the middle of the view, without moving the mouse.
 */
public class CenterClick extends CindyAction {
	@Override
	public void perform(ViewPort view, boolean extended) {
        // Integer division, so a width of 801 gives x = 400.
        int x = view.getWidth()/2;
        int y = view.getHeight()/2;
        MouseKeyListener listener = GenericListener.forView(port);
        // The synthetic event has source view, id 0, the right button's modifier BUTTON3_MASK, one
        // click and no popup trigger. The mouse pointer is not moved.
        MouseEvent fake = 
        	new MouseEvent(view,0,
        			System.currentTimeMillis(),
        			MouseEvent.BUTTON3_MASK,x,y,1,false);
        // The same event is sent as press and then release, giving one click in the view center.
        listener.mousePressed(fake);
        listener.mouseReleased(fake);
    }
}
