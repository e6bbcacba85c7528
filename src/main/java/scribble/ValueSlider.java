/*
 * A lightweight AWT slider that edits an integer model between minValue and maxValue and reports
 * to inspector targets. Presses, drags and releases map the pointer to a value and write it to the
 * model, which calls update as an Observer to repaint and send every target a permanent
 * notification. Around a drag, the built-in SliderDragRestorer records the value on press and, on
 * release, sends a non-permanent notification with that starting value. Integer.MIN_VALUE marks no
 * value.
 */
package scribble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.IntModel;

public class ValueSlider extends Component implements Inspectable2, MouseListener, MouseMotionListener, Observer {
    IntModel value;
    private Dimension preferredSize = new Dimension();
    Color trackColor, fillColor;
    private int maxValue;
    private int minValue;
    /**
     * Pixels of inset on each side of the track; the usable width is the component width minus 5
     * minus twice the offset.
     */
    int offset;
    private int tickStep;
    boolean showTicks;
    boolean valueNull;


    /**
     * Stored by setValue(null) and checked by paint, which draws a bar instead of a thumb.
     */
    private static final int NULL_VALUE=Integer.MIN_VALUE;

    private Vector<TimedEventListener> dragListeners = new Vector<TimedEventListener>(1);

    /**
     * Every slider, subclasses included, gets the drag restorer through this constructor.
     */
    protected ValueSlider() {
        addDragListener(new SliderDragRestorer(this));    
    }

    public ValueSlider(IntModel value) {
        this();
        value.addObserver(this);
        this.value = value;
        addMouseListener(this);
        addMouseMotionListener(this);
        configure(122, 12, Color.red);
        minValue = 0;
        maxValue = 1000;
        offset = 0;
        setLabel(Localizer.translate(value.getName()));
    }

    protected void notifyListeners(boolean permanent, Object oldvalue) {
        if(!suppressEvents) {
            Iterator iter = valueListeners.iterator();
            while(iter.hasNext()) {
                ((FontTarget)iter.next()).apply(accessor, permanent, oldvalue);                
            }
        }        
    }

    public void configure(int width, int height, Color sliderColor) {

        // The scale comes from a slider scale preference, then an image-button scale preference,
        // then 1; with scale 2 the default 122x12 becomes 244x24.
        int scale = Preferences.getInt("cinderella.imageslider.scale", Preferences.getInt("cinderella.imagebutton.scale",1));

        preferredSize.width = scale*width;
        preferredSize.height = scale*height;
        setSize(scale*width,scale*height);

        trackColor = sliderColor;

        if (trackColor == null) {
            trackColor = new Color(152,152,152);
        }
        // Recomputing the fill from the track color replaces any color given earlier to
        // setFillColor.
        updateFillColor();		

    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * @param color
     */
    public void setTrackColor(Color color) {
        trackColor = color;
        if (trackColor == null) {
            trackColor = new Color(152,152,152);
        }
        updateFillColor();                
    }
    
    public void setFillColor(Color aColor) {
        fillColor = aColor;         
    }

    public void updateFillColor() {
        fillColor = ColorUtil.blend(trackColor, Color.white, 0.5);        
    }

    /**
     * @param i
     */
    public void setMinValue(int i) {
        minValue = i;
        repaint();
    }

    /**
     * @param i
     */
    public void setMaxValue(int i) {
        maxValue = i;
        repaint();
    }

    public void setOffset(int i){
      // Negative offsets are ignored and leave the current one in place.
      if(i>=0){
      offset = i;   
      repaint();
      }
     }

    private void setTicks(boolean show, int step, int offset) {
        showTicks = show;
        tickStep = step;
        this.offset = offset;
        repaint();
    }

    /**
     * Showing ticks also sets a 10-pixel offset, narrowing the track by 20 pixels, and hiding them
     * resets the offset to 0, so a value given to setOffset does not survive.
     */
    public void setTicksVisible(boolean show) {
        if(show)
            setTicks(show, 1, 10);
        else 
            setTicks(show, 0, 0);
    }


    /**
     * Draws one line per tickStep from minValue to maxValue, so 0 to 1000 with step 1 gives 1001
     * lines; the step must be positive for the loop to finish.
     */
    public void drawTicks(Graphics g, int parentWidth, int parentHeight, int width) {
        g.setColor(trackColor.darker().darker().darker());
        for (int i=minValue; i<=maxValue; i+=tickStep) {
            int x = (int)((double)(i-minValue)/(maxValue-minValue)*width)+2+ offset;
            g.drawLine(x,2,x,parentHeight-3);
        }
    }

    /**
     * Draws a left-pointing black arrow with its tip at x = 2 for values below the range; its size
     * follows the height.
     */
    static void drawLeftMarker(Graphics g, int parentWidth, int parentHeight) {
        g.setColor(Color.black);
        int d = parentHeight/2-1;
        g.drawLine(d+2,1,d+2,2*d+1);
        g.drawLine(d+2,1,2,d+1);
        g.drawLine(d+2,2*d+1,2,d+1);
    }

    /**
     * This is the mirror of drawLeftMarker for values above the range, with its tip 4 pixels in
     * from the right edge.
     */
    static void drawRightMarker(Graphics g, int parentWidth, int parentHeight) {
        g.setColor(Color.black);
        int d = parentHeight/2-2;
        g.drawLine(parentWidth-d-4,1,parentWidth-d-4,2*d+1);
        g.drawLine(parentWidth-d-4,1,parentWidth-4,d+1);
        g.drawLine(parentWidth-d-4,2*d+1,parentWidth-4,d+1);    
    }

    public void paint(Graphics ng) {

        valueNull = value.getValue()==NULL_VALUE;
        
        Dimension d = getSize();
        int parentHeight = d.height;
        int parentWidth = d.width;

        // The cast comes before the subtraction, so even NULL_VALUE minus a positive minValue is
        // computed in double without int overflow.
        double v = (double)value.getValue()-minValue;
        
        double pos = (v)/(maxValue-minValue);
        int w = parentWidth-5-2*offset;
        // Example: width 122 and offset 0 give w = 117; a value of 500 in 0..1000 gives pos 0.5
        // and x = 58 + 2 = 60.
        int x = (int)(pos*w)+2 +offset;

        ng.setColor(trackColor);
        ng.fillRect(2,2,parentWidth-4,parentHeight-4);
        if (fillColor != null && !valueNull) {
            ng.setColor(fillColor);
            // The fill runs from just left of the thumb to the right edge, so the filled part lies
            // above the current value.
            ng.fillRect(x-1,2,parentWidth-1-x,parentHeight-4);
        }
        if (showTicks) {
            drawTicks(ng,parentWidth,parentHeight,w);
        }
        if(!valueNull){
            // An x outside the component means the value is beyond the range; the thumb is then
            // drawn out of view and the edge marker stands in for it.
            if (x>parentWidth) drawRightMarker(ng,parentWidth,parentHeight);
            if (x<0) drawLeftMarker(ng,parentWidth,parentHeight);

            ng.setColor(Color.black);
            ng.drawRect(x-1,2,2,parentHeight-3);
            ng.setColor(Color.white);
            ng.drawLine(x,2,x,parentHeight-3);
        }
        else{
            ng.setColor(Color.black);
            ng.fillRect(0,(parentHeight/2)-1,parentWidth,3);
            ng.setColor(Color.white);
            ng.drawLine(0,(parentHeight/2),parentWidth,parentHeight/2);
        }
        
        ng.setColor(Color.lightGray);
        ng.draw3DRect(0,0,parentWidth-1,parentHeight-1,false);
        ng.draw3DRect(1,1,parentWidth-3,parentHeight-3,true);
    }

    @Override
    public void update(Observable aObserved, Object aParam) {
          repaint();
          notifyListeners(true, null);
    }

    public void setValueFromMouse(MouseEvent e) {
        // map the pointer position onto the value range
        double w = e.getX()-2-offset;
        double m=getSize().width-5-2*offset;
        // Example: width 122, offset 0 and range 0..1000 give m = 117; a pointer at x = 60 gives w
        // = 58 and round(58/117*1000) = round(495.7) = 496.
        int newval = (int)Math.round(w/m*(maxValue-minValue)+minValue);
        newval = Math.max(newval, minValue);
        newval = Math.min(newval, maxValue);
        value.setValue(newval);    
    }

    public void addDragListener(TimedEventListener l) {
        dragListeners.addElement(l);
    }

    public void removeDragListener(TimedEventListener l) {
        dragListeners.removeElement(l);
    }

    private void fireDragBegin() {
        TimedEvent ev = new TimedEvent(this);
        Iterator it = dragListeners.iterator();
        while (it.hasNext()) {
            TimedEventListener l = (TimedEventListener)it.next();
            l.onStart(ev);
        }
    }

    private void fireDragUpdate() {
        TimedEvent ev = new TimedEvent(this);
        Iterator it = dragListeners.iterator();
        while (it.hasNext()) {
            TimedEventListener l = (TimedEventListener)it.next();
            l.onUpdate(ev);
        }
    }

    private void fireDragEnd() {
        TimedEvent ev = new TimedEvent(this);
        Iterator it = dragListeners.iterator();
        while (it.hasNext()) {
            TimedEventListener l = (TimedEventListener)it.next();
            l.onEnd(ev);
        }
    }

    public void setLabel(String string) {
    }

    public void mousePressed(MouseEvent e) {
        // The restorer reads the value here, before setValueFromMouse moves it.
        fireDragBegin();
        setValueFromMouse(e);
    }

    /**
     * fireDragEnd runs onEnd and fireDragUpdate runs onUpdate. The final value is written between
     * them, so the restorer's notification carries the new value.
     */
    public void mouseReleased(MouseEvent e) {
        fireDragEnd();
        setValueFromMouse(e);    
        fireDragUpdate();
    }

    public void mouseDragged(MouseEvent e) {
        setValueFromMouse(e);
    }

    // Empty interface methods

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {    
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }


    /* (non-Javadoc)
     * @see de.telnetec.inspector.Inspectable2#addTarget(de.telnetec.inspector.FontTarget)
     */
    protected ArrayList<FontTarget> valueListeners = new ArrayList<FontTarget>();
    protected boolean suppressEvents;
    public void addTarget(FontTarget target) {
        valueListeners.add(target);
    }

    /* (non-Javadoc)
     * @see de.telnetec.inspector.Inspectable2#setValue(java.lang.Object)
     */
    public void setValue(Object aValue) {
        // If the model reports to update within setValue, the notification for this change reaches
        // no target because the flag is still set.
        suppressEvents = true;
        if(aValue==null)
            value.setValue(NULL_VALUE);
        else        
            value.setValue(((Number)aValue).intValue());
        suppressEvents = false;
    }

    protected Object getValue() {
        return value.getValue();
    }
    
    
    private AttributeValue accessor = new SliderAccessor(this);
}
