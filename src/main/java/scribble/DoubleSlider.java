/*
 * A slider over a floating-point model, built on the integer ValueSlider. It reuses the base mouse
 * handling, drag notifications and observer callback, and overrides painting, mouse mapping,
 * setValue, getValue and notification to work on its own DoubleModel between minimum and maximum.
 * NaN stands for no value and is drawn as a horizontal bar.
 */
package scribble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Observer;

import de.telnetec.controls.Localizer;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.DoubleModel;

public class DoubleSlider extends ValueSlider implements Inspectable2, MouseListener, MouseMotionListener, Observer {
    /**
     * This field shadows the base class's integer model, which the protected no-argument base
     * constructor run here leaves unset, so every override below reads this field instead.
     */
    DoubleModel value;
    double maximum, minimum;
    double step;

    public DoubleSlider(DoubleModel value) {
        value.addObserver(this);
        this.value = value;
        addMouseListener(this);
        addMouseMotionListener(this);
        configure(122, 12, Color.red);
        updateFillColor();                
        minimum = 0.0;
        maximum = 1;
        offset = 0;
        setLabel(Localizer.translate(value.getName()));
    }

    /* (non-Javadoc)
     * @see de.telnetec.inspector.Inspectable2#setValue(java.lang.Object)
     */
    public void setValue(Object aValue) {
        // While suppressEvents is set, notifications the model raises during the write reach no
        // target; null is stored as NaN.
        suppressEvents = true;
        if(aValue==null)
            value.setValue(Double.NaN);
        else        
            value.setValue(((Number)aValue).doubleValue());
        suppressEvents = false;
    }

    /**
     * A separate accessor is needed because the base accessor reads the unset integer model.
     */
    private AttributeValue doubleAccessor = new DoubleSliderAccessor(this);    
    protected void notifyListeners(boolean permanent, Object oldvalue) {
        if(!suppressEvents) {
            Iterator iter = valueListeners.iterator();
            while(iter.hasNext()) {
                ((FontTarget)iter.next()).apply(doubleAccessor, permanent, oldvalue);                
            }
        }        
    }

    /**
     * @param d
     */
    public void setMinimum(double d) {
        minimum = d;
        repaint();
    }

    /**
     * @param d
     */
    public void setMaximum(double d) {
        maximum = d;
        repaint();
    }

    public void setTicks(boolean show, double step, int offset) {
        showTicks = show;
        this.step = step;
        this.offset = offset;
        repaint();
    }

    public void setTicksVisible(boolean show) {
        if(show)
            setTicks(show, 0, 0);
        else 
            setTicks(show, 0, 0);
    }


    public void drawDoubleTicks(Graphics g, int parentWidth, int parentHeight, int width) {
        g.setColor(trackColor.darker().darker().darker());
        for (double i=minimum; i<=maximum; i+=step) {
            // Example: with minimum -1, maximum 1, width 117 and offset 0, the value 0.5 gives
            // 0.75*117 = 87.75, cast to 87, plus 2 puts x at 89.
            int x = (int)((i-minimum)/(maximum-minimum)*width)+2+ offset;
            g.drawLine(x,2,x,parentHeight-3);
        }
    }

    public void drawTicks(Graphics g, int parentWidth, int parentHeight, int width) {
        g.setColor(trackColor.darker().darker().darker());
        // Draws a single line where zero falls; with minimum -1, maximum 1 and width 117 that is
        // (1/2)*117 = 58, plus 2 gives x = 60.
        int x = (int)((0-minimum)/(maximum-minimum)*width)+2+ offset;
        g.drawLine(x,2,x,parentHeight-3);
    }

    public void paint(Graphics ng) {

        valueNull = Double.isNaN(value.getValue());
        Dimension d = getSize();
        int parentHeight = d.height;
        int parentWidth = d.width;

        int w = parentWidth-5-2*offset;

        ng.setColor(trackColor);
        ng.fillRect(2,2,parentWidth-4,parentHeight-4);
        
        if(!valueNull){    
            // Values beyond the range push x past an edge, and the markers below show which side.
            int x = (int)((value.getValue()-minimum)/(maximum-minimum)*w)+2 +offset;

            if (fillColor != null) {
                ng.setColor(fillColor);
                ng.fillRect(x-1,2,parentWidth-1-x,parentHeight-4);
            }
            if (showTicks) {
                drawTicks(ng, parentWidth,parentHeight,w);
            }
            if (x>parentWidth) drawRightMarker(ng,parentWidth,parentHeight);
            if (x<0) drawLeftMarker(ng,parentWidth,parentHeight);

            ng.setColor(Color.black);
            ng.drawRect(x-1,2,2,parentHeight-3);
            ng.setColor(Color.white);
            ng.drawLine(x,2,x,parentHeight-3);
        }
        else{
            if (showTicks) {
                drawTicks(ng, parentWidth,parentHeight,w);
            }
            ng.setColor(Color.black);
            ng.fillRect(0,(parentHeight/2)-1,parentWidth,3);
            ng.setColor(Color.white);
            ng.drawLine(0,(parentHeight/2),parentWidth,parentHeight/2);            
        }
        
        ng.setColor(Color.lightGray);
        ng.draw3DRect(0,0,parentWidth-1,parentHeight-1,false);
        ng.draw3DRect(1,1,parentWidth-3,parentHeight-3,true);
    }


    public void setValueFromMouse(MouseEvent e) {
        double w = e.getX()-2-offset;        
        double newval=0;
        if(!showTicks){
            newval = ( w/(double)(getSize().width-5-2*offset)*(maximum-minimum)+minimum);
        }
        else{
            newval = ( w/(double)(getSize().width-5-2*offset)*(maximum-minimum)+minimum);
            // snap to zero when zero lies within two pixels of the pointer
            double u1 = ((w-2)/(double)(getSize().width-5-2*offset)*(maximum-minimum)+minimum);
            // Example with minimum -1, maximum 1, width 122 and offset 0 (divisor 117): a pointer
            // at x = 60 gives w = 58 and newval about -0.009, while w-2 and w+2 give about -0.043
            // and 0.026; their product is negative, so newval becomes exactly 0.
            double u2 = ((w+2)/(double)(getSize().width-5-2*offset)*(maximum-minimum)+minimum);
            if(u1*u2<0) newval=0;
        }

        
        // Clamping runs after the snap, so a pointer dragged past either end yields minimum or
        // maximum.
        newval = Math.max(newval, minimum);
        newval = Math.min(newval, maximum);
        value.setValue(newval);    
    }

    
    protected Object getValue() {
        return value.getValue();
    }

    /**
     * Removes this slider as an observer, so later model changes no longer repaint it or notify
     * its targets.
     */
    public void detachModel() {
        if (value != null) {
            value.deleteObserver(this);
        }    
    }
    
    
}
