/*
 * Wraps one geometry element for scripted access and changes its style, label, pinning, user
 * attributes and position through the element and the dispatcher. Style setters invalidate the
 * element's renderer and notify it, so the new look gets drawn. flash blocks the calling thread
 * while it alternates a highlight with the original look. Equality and hash code follow the
 * wrapped element, so two wrappers of one element are equal.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * <p>CindyObject encapsulates a PGElement with an easy-to-use API</p>
 * <p>Use these methods to change this elements color during click actions.<br/>
 * The following example makes point A temporarily red.<br/>
 * <code>object.flash(Color.red, 1000, 1);</code></p>
 * <p>The following example makes point A permanently red.<br/>
 * <code>object.setColor(Color.red);</code></p>
 * @see de.telnetec.geometry.PGElement
 */
@API
@Application
public class CindyObject {

    private PGElement element;
    private Dispatcher dispatcher;
    /**
     * The last color index other than -1 that setColor replaced; resetColorToIndexed restores it,
     * and it is 0 until setColor first sees an index.
     */
    private int savedColor;

    public CindyObject(Dispatcher dispatcher, PGElement element) {
        // Only the dispatcher is checked; the element is stored as given.
        if (dispatcher == null) {
            throw new NullPointerException("I need a dispatcher!");
        }
        this.dispatcher = dispatcher;
        this.element = element;
    }
    
    
    
    @Override
    public int hashCode() {
        return element.hashCode();
    }

    @API
    public void flash(Color c, long time, int repeat) {
	// Color, color index, point size and line width are saved first, so each cycle can restore
	// them.
	StyleAttributes attribs = element.style;
	int ci = attribs.getColorIndex();
	Color color = attribs.getColor();
	double point = attribs.getPointSize();

	int linewidth = attribs.getLineSize();
	
	// Each repeat shows the highlight for half its share of the time and the original look for the
	// other half. Example: time 1000 and repeat 2 give four sleeps of 1000 / 2 / 2 = 250 ms; with
	// repeat 0 the loop is skipped.
	for (int i = 0; i < repeat; ++i) {
	    attribs.setColor(c);
	    if (element instanceof PGPoint) {
		// Points are shown at double size, and every element one unit wider in line width.
		attribs.setPointSize(point * 2);
	    }
	    attribs.setLineSize((float) (linewidth + 1));
	    element.renderer.invalidate(); 
	    
	    de.telnetec.Application.scheduler.repaint(dispatcher);
	    try {
		Thread.sleep(time / 2 / repeat);
	    } catch (InterruptedException ie) {
	    }

	    element.renderer.invalidate(); 
	    
	    attribs.setColor(color);
            attribs.setColorIndex(ci);
	    if (element instanceof PGPoint) {
		attribs.setPointSize(point);
	    }
	    attribs.setLineSize((float) linewidth);

	    de.telnetec.Application.scheduler.repaint(dispatcher);

	    try {
		Thread.sleep(time / 2 / repeat);
	    } catch (InterruptedException ie) {
	    }
	}
	// The color index and point size are set once more after the loop, and the final repaint shows
	// the restored look.
	attribs.setColorIndex(ci);
	attribs.setPointSize(point);
	de.telnetec.Application.scheduler.repaint(dispatcher);
	
    }

    @API
    public Color getColor() {
	return element.style.getColor();
    }
    

    @API
    public void setColor(Color c) {
	// The indexed color is remembered before the direct color replaces it.
	int color = element.style.getColorIndex();
	if (color != -1) {
	    System.out.println("color = "+color);
	    savedColor = color;
	}
	element.style.setColor(c);
	element.renderer.invalidate(); 
	element.renderer.notifyChanged();
    }

    @API
    public void resetColorToIndexed() {
	System.out.println("oldIndexColor = "+savedColor);
	element.style.setColorIndex(savedColor);
	element.renderer.invalidate();
	element.renderer.notifyChanged();
    }

    @API
    @Load
    public void setLineSize(int linesize) {
        element.style.setLineSize((float) linesize);
        element.renderer.invalidate();
        element.renderer.invalidate(); 
        element.renderer.notifyChanged();
    }

    @API
    @Load
    public void setPointSize(int size) {
        element.style.setPointSize((double) size);
        element.renderer.invalidate();
        element.renderer.invalidate(); 
        element.renderer.notifyChanged();
    }

    @API
    @Load
    public int getLineSize() {
	return element.style.getLineSize();
    }
    

    @API
    @Load
    public Point getPointPosition() {	
	if (element instanceof PGPoint) {
	    // Elements that are not points report the origin.
	    return ((PGPoint)element).location.toPoint();
	}
	return new Point(0,0);
    }    
    
    @API
    @Load
    public Point2D getDPointPosition() {	
	if (element instanceof PGPoint) {
	    return ((PGPoint)element).location.toPoint2D();
	}
	return new Point2D.Double(0,0);
    }
    
    @API
    @Load
    public void setAttributeLabel(String name) {
	element.setLabel(name);
    }

    @Load
    @Override
    @API
    public boolean equals(Object obj) {
	if (obj instanceof CindyObject) {
	    return element.equals(((CindyObject)obj).element);
	}
	return false;
    }     
    
    @API
    @Load
    public boolean isPoint() {
	return element instanceof PGPoint;
    }
    
    @API
    @Load
    public String getLabel() {
	return element.getLabel();
    }
    
    @API
    @Load
    public String getName() {
        return element.getName();
    }
    
    @API
    @Load
    public boolean getPinning() {
        return element.style.isPinned();
    }

    @API
    @Load
    public void setPinning(boolean pin) {
        element.style.setPinned(pin);
    }

    @API
    @Load
    public void setUserAttribute(String key, String value) {
	element.setUserAttribute(key, value);
    }
    
    @API
    @Load
    public String getUserAttribute(String key) {
	return element.getUserAttribute(key);
    }
    
    public PGElement getElement() {
	return element;
    }

    @Override
    @API
    @Load
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("CindyObject [").append(element).append(",");
	sb.append(element.renderer);
	Iterator it = element.userAttributeKeys();
	while(it.hasNext()) {
	    String string = (String)it.next();
	    sb.append(",").append(string).append(" -> ").append(getUserAttribute(string));
	}
	sb.append("]");
	return sb.toString();
    }


    @API
    /**
     * Set the postion of this point.
     * In fact this marks the point for movement and triggers a geometry update. In addition
     * a repaint will also happen.
     */
    public void setXY(double x, double y) {
	// y is passed negated, with 1 as the homogeneous third coordinate; the move is only scheduled,
	// and the geometry update follows.
	dispatcher.geometry.scheduleMove(element, new Vec(x, -y, 1));
	de.telnetec.Application.scheduler.repaint(dispatcher);
    }

    @API
    @Load
    public double getX() {
	// A slot of 0 means the element has no x value, and then NaN is returned; setY passes that NaN
	// on to setXY.
	int x = element.slotOf("x");
	if (x == 0)
	    return Double.NaN;
	return element.valueAt(x).getAngle();
    }
    
    @API
    public void setX(double x) {
	setXY(x, getY());
    }
    
    @API
    @Load
    public void setY(double y) {
	setXY(getX(), y);
    }
    

    @API
    public double getY() {
	int y = element.slotOf("y");
	if (y == 0)
	    return Double.NaN;
	return element.valueAt(y).getAngle();
    }

    @API
    public void setLabelAppendix(String name) {
	element.setLabelAppendix(name);
    }
	
    public String getNameString() {
	return element.getName();
    }

}
