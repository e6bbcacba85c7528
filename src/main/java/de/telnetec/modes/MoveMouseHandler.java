/*
 * Drags the label handle the mode has hit, storing it in the mode's edgeHandle so that drag and
 * release reach the same object. Key events are ignored, and release runs the dispatcher's
 * assignments with code 3.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.LabelPort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveMouseHandler implements SubmodeListener {
    private Move mode;
    
    public MoveMouseHandler(Move m) {
	mode = m;
    }
    
    @Override
    public void onKeyPress(KeyEvent e) {}
    
    @Override
    public void onKeyType(KeyEvent e) {}
    
    @Override
    public void onKeyRelease(KeyEvent e) {}
    
    @Override
    public void onPress(Vec s, ViewPort vp, Point screen) {
	mode.dispatcher.geometry.setHighlighted(mode.getHitElement(), false);
	mode.edgeHandle = (LabelPort) mode.hitResult;
	mode.edgeHandle.startDrag(screen);
    }
    
    @Override
    public void onDrag(Vec s, ViewPort vp, Point screen) {
	// The hit element's highlight is cleared on every drag step, not only on press.
	mode.dispatcher.geometry.setHighlighted(mode.getHitElement(), false);
	mode.edgeHandle.continueDrag(screen);
    }
    
    @Override
    public void onRelease(Vec s, ViewPort vp, Point screen) {
	mode.edgeHandle.endDrag(screen);
	mode.dispatcher.geometry.setHighlighted(mode.getHitElement(), false);
	mode.dispatcher.runAssignments(3);
    }
}
