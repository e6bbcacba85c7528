/*
 * Routes key presses, typed keys and key releases to the text element grabbed on mouse press, and
 * drives that element's drag. The dispatcher's assignments run with code 6 on press, 7 on each
 * drag step and 9 on release, and the dispatcher's views are repainted after each step.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EditableText2;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveKeyHandler implements SubmodeListener {
    EditableText2 tool = null;
    private Move mode;
    private Dispatcher port;
    
    public MoveKeyHandler(Move m, Dispatcher v) {
	mode = m;
	port = v;
    }
    
    @Override
    public void onKeyPress(KeyEvent e) {
	// tool is null until onPress has run, so key events need a press first. Press, type and
	// release map to dead-key, typed-key and control-key handling.
	tool.handleDeadKey (e);
	Application.scheduler.repaint(port);
    }
    
    @Override
    public void onKeyType(KeyEvent e) {
	tool.handleKeyTyped(e);
	Application.scheduler.repaint(port);
    }
    
    @Override
    public void onKeyRelease(KeyEvent e) {
	tool.handleControlKey(e);
	Application.scheduler.repaint(port);
    }
    
    @Override
    public void onPress(Vec s, ViewPort vp, Point screen) {
	mode.dispatcher.geometry.setHighlighted(mode.getHitElement(), false);
	// The mode's hit result must be an EditableText2 here, or the cast fails.
	tool = (EditableText2) mode.hitResult;
	tool.startDrag(screen);
	
	port.runAssignments(6);
	Application.scheduler.repaint(port);	
    }
    
    @Override
    public void onDrag(Vec s, ViewPort vp, Point screen) {
	// Unlike on press and release, the assignments run before the tool moves.
	port.runAssignments(7);
	tool.continueDrag(screen);
    }
    
    @Override
    public void onRelease(Vec s, ViewPort vp, Point screen) {
	tool.endDrag(screen);
	
	port.runAssignments(9);
	Application.scheduler.repaint(port);
    }
}
