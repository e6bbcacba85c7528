/*
 * Holds the data of one cursor event for the API: the view, the position as a vector, the screen
 * point, a time stamp, the mode, the controls window and the modifier flags. Position, screen
 * point, time and modifiers can be changed after construction. The hit list is attached separately
 * and stays null until setHits is called. getId returns the same field as getTime, since touch
 * input stores the cursor's id there.
 */
package de.telnetec.api;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.Pair;

import java.awt.Point;
import java.util.ArrayList;

@API
public class CursorInfo {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    
    private ViewPort view;
    private Vec position;
    private Point screenPoint;
    private long time;
    private Mode mode;
    private ApplicationWindow controls;
    /**
     * Pairs of a variable and its value; null until setHits is called.
     */
    private ArrayList<Pair<VariableRef,Expression>> hits;
    private int modifiers;

    public CursorInfo(ViewPort view, Vec position, Point screenPoint,
		      long time, Mode mode, ApplicationWindow controls, int modifiers)
    {
	this.view = view;
	this.position = position;
	this.screenPoint = screenPoint;
	this.time = time;
	this.mode = mode;
	this.controls = controls;
	this.modifiers = modifiers;
    }
    
    
    public ViewPort getView() {
        return view;
    }

    /**
     * @return the cursor position
     * @see CursorInfo#getScreenPoint()
     */
    public Vec getPosition() {
        return position;
    }
    
    /**
     * @return The 2-dimensional point on the screen
     * @see CursorInfo#getPosition()
     */
    public Point getScreenPoint() {
        return screenPoint;
    }

    @Override
    public String toString() {
	// Reads the view's name, so it throws NullPointerException when the view is null.
	return "CursorInfo[" + view.getName() + ";" + position + ";" + screenPoint
	       + ";" + time + "]";
    }

    
    public long getTime() {
        return time;
    }

    /**
     * The id of a touch cursor, which the touch input passes in place of the time.
     */
    public long getId() {
        return time;
    }

    /**
     * Same result as getScreenPoint.
     */
    public Point getPoint() {
        return getScreenPoint();
    }

    public Mode getMode() {
        return mode;
    }
    
    public void setHits(ArrayList<Pair<VariableRef,Expression>> hits) {
	this.hits = hits;
    }

    public ArrayList<Pair<VariableRef,Expression>> getHits() {
	return hits;
    }

    public ApplicationWindow getControls() {
        return controls;
    }

    public void setPosition(Vec position) {
	this.position = position;
    }

    public void setScreenPoint(Point screenPoint) {
	this.screenPoint = screenPoint;
    }

    public void setTime(long time) {
	this.time = time;
    }
    
    public int getModifiers() {
    	return modifiers;
    }
    
    public void setModifiers(int modifiers) {
    	this.modifiers = modifiers;
    }



}
