/*
 * Lays out Swing components in rows, as a java.awt LayoutManager, with one short constraint string
 * for each component. addLayoutComponent and removeLayoutComponent only record component and
 * constraint pairs in order and mark the layout dirty. ensureLayout then clears the computed state
 * and passes every pair through parseConstraint. That builds a token list for each row, parallel
 * vectors of row widths, heights, break flags and stretch counts, and the preferred total size.
 * layoutContainer recomputes that state and walks each row's tokens. It places fixed components at
 * preferred size, spreads leftover width and height over the stretchable tokens, and mirrors
 * positions for right-to-left orientation.
 */
package de.telnetec.toolkit;

import scribble.ListBoxField;
import scribble.ZeroSizeComponent;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JComboBox;

import org.apache.log4j.Logger;

public class EasyLayout implements LayoutManager
{
	private static final Logger log = Logger.getLogger(EasyLayout.class.getName());

    private int width;
	private int height;
	private int rowWidth;
	/**
	 * Token lists, one per closed row, holding Double scale markers, the strings "M", "C", "+",
	 * "-", "*" and Component objects; each "M" and "C" is followed by the component it applies to.
	 */
	private Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
	/**
	 * rowWidths, rowHeights, rowBreaks and rowComponentCounts stay parallel to rows, so index i of
	 * each describes row i.
	 */
	private Vector<Integer> rowWidths = new Vector<Integer>();
	private Vector<Integer> rowHeights = new Vector<Integer>();
	private Vector<Boolean> rowBreaks = new Vector<Boolean>();
    private Vector<Object> currentRow;
	private Vector<Integer> rowComponentCounts = new Vector<Integer>();
	/**
	 * Set on every add or remove, and by a component that reports no preferred size yet;
	 * ensureLayout re-parses only while it is true.
	 */
	private boolean dirty = true;
	private int gap;
	/**
	 * Pixels added by a '+' token; minusSpace is taken away by a '-' token.
	 */
	private int plusSpace = 15;
	private int minusSpace = 3;
	/**
	 * Stretch tokens ('*', 'M', 'C') in the row being parsed; layoutContainer divides the row's
	 * spare width among that many.
	 */
	private int rowCount;
	private int currentRowHeight;
	private int minRowHeight;
	private Vector<String> constraints = new Vector<String>();
	private Vector<Component> components = new Vector<Component>();
	/**
	 * 'M' components counted across all rows; they share the spare height.
	 */
	private int mCount;
	/**
	 * Pending scale for the next 'c', halved by each '<'; currentScale is the value
	 * layoutContainer last read from a Double marker.
	 */
	private double scale = 1.0;
	private double currentScale = 1.0;

	public EasyLayout()
	{
		this(4);
	}
	
	public EasyLayout(int gap)
	{
		this.gap = gap;
		// A row holding only '+' or '-' is still at least this tall, e.g. 8 with the default gap
		// of 4.
		minRowHeight = 2*gap;
	}
    
    public void addLayoutComponent(String constraint, Component component)
	{
        log.debug(constraint + " + " + component);
		dirty = true;
        // A null component is stored as a ZeroSizeComponent so the component and constraint
        // vectors keep equal length and each index pairs them.
        if (component == null) {
            component = new ZeroSizeComponent();
        }
		if (log.isDebugEnabled()) log.debug("Adding " + component + " at " + constraint);
        constraints.addElement(constraint);
        components.addElement(component);
    }
    
    /**
     * Each character of the constraint is one token applied with this component; e.g. "<cn" halves
     * the scale, places the component at half size, then closes the row with a gap below. A row is
     * laid out only after a character outside "<cMC+-*" closes it.
     */
    private void parseConstraint(String constraint, Component component) {

    	// The constraint "0" gives the component no token and no place, though it stays recorded.
    	if (constraint.equals("0")) return;
    	
		if (log.isDebugEnabled()) log.debug("Really adding " + component + " at " + constraint);
        // The first parsed component adds the top gap, since reset sets height to 0 before each
        // pass.
        if (height == 0) height = gap;
        Dimension d = component.getPreferredSize();
		if (d.height == 0 && d.width == 0) {
			// no size reported yet, so compute the layout again next time
			dirty = true;
		}
		if (log.isDebugEnabled()) log.debug("Dimension is " + d);
        if (currentRow == null) {
            currentRow = new Vector<Object>();
        }
        // Orientation follows the Localizer locale, except for JComboBox and ListBoxField on
        // macOS, which keep their own.
        if (!Preferences.macOS || (!(component instanceof JComboBox) && !(component instanceof ListBoxField)))
        	component.setComponentOrientation(ComponentOrientation.getOrientation(Localizer.getLocale()));
        for (int no = 0; no < constraint.length(); no++)
        {
            char cc = constraint.charAt(no);
            switch(cc)
            {
                // Any character not handled below closes the row: the trailing gap is added, the
                // widest row becomes the layout width, and only 'n' adds a gap below. E.g. with
                // gap 4, a row with one 100-wide 'C' gets width 0+104+4 = 108, matching x starting
                // at gap in layoutContainer.
                default:
                    rowWidth += gap;
                    if (rowWidth > width) width = rowWidth;
                    height += currentRowHeight + (cc == 'n' ? gap : 0);
    				rowHeights.addElement(currentRowHeight);
    				rowBreaks.addElement(cc == 'n');
    				rowWidths.addElement(rowWidth);
    				rowComponentCounts.addElement(rowCount);
                    currentRowHeight = 0;
                    rows.addElement(currentRow);
                    currentRow = new Vector<Object>();
                    rowWidth = 0;
    				rowCount = 0;
                    break;

				case '<':
					scale /= 2;
					break;
				    
                // Fixed-size component: a Double marker goes before it only when '<' changed the
                // scale, and a 1.0 marker after it so later plain components are unscaled. E.g. an
                // 80x20 component after "<" adds 40+gap to the width and makes the row at least 10
                // high.
                case 'c':
                    if (scale != 1.0) {
                        currentRow.addElement(new Double(scale));
                    }
                    currentRow.addElement(component);
					rowWidth += d.width*scale + gap;
					if (d.height*scale > currentRowHeight) {
                        currentRowHeight = (int)(d.height*scale);
                    }
                    scale = 1.0;
                    currentRow.addElement(new Double(scale));
                    break;

                // Stretches both ways: it counts toward the row's share of spare width and toward
                // mCount for spare height.
                case 'M':
    				currentRow.addElement("M");
                    currentRow.addElement(component);
                    rowCount++;
    				rowWidth += d.width + gap;
                    if (d.height > currentRowHeight) {
                    	currentRowHeight = d.height;
                    }
    				mCount++;
                    break;

                // Stretches across only; at layout time its height is set to the parsed row
                // height.
                case 'C':
                    currentRow.addElement("C");
                    currentRow.addElement(component);
                    rowCount++;
                    rowWidth += d.width + gap;
                    if (d.height > currentRowHeight) {
                        currentRowHeight = d.height;
                    }
                    break;

                case '+':
                    currentRow.addElement("+");
                    rowWidth += plusSpace;
                    if (minRowHeight>currentRowHeight) currentRowHeight=minRowHeight;
                    break;

                case '-':
                    currentRow.addElement("-");
                    rowWidth -= minusSpace;
                    if (minRowHeight>currentRowHeight) currentRowHeight=minRowHeight;
                    break;
                
                // An empty spring: it takes a share of spare width but adds nothing to the
                // preferred width.
                case '*':
                    currentRow.addElement("*");
                    rowCount++;
                    break;
            }
		}
	}

	/**
	 * Removes the first matching entry from both vectors so they stay aligned; an unknown
	 * component changes neither vector but still marks the layout dirty.
	 */
	public void removeLayoutComponent(Component component)
	{
		dirty = true;
		int pos = components.indexOf(component);
		if (pos != -1) {
			components.removeElementAt(pos);
			constraints.removeElementAt(pos);
		}
	}

	/**
	 * The widest row and the summed row heights and gaps, plus the parent's insets.
	 */
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		ensureLayout();
		Dimension dim = new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		log.debug(this + " pref layout size " + dim);
		return dim;
	}
	
	/**
	 * dirty is cleared before parsing so a component still reporting 0x0 can set it again and
	 * force another pass next time.
	 */
	private void ensureLayout() {
		if (dirty) {
			dirty = false;
			reset();
			for (int no = 0; no < components.size(); no++) {
				Component sample = components.elementAt(no);
				String constraint = constraints.elementAt(no);
				parseConstraint(constraint, sample);
			}
		}
		
	}

    /**
     * Clears every parse result, but not the recorded components and constraints or currentScale.
     */
    private void reset() {
    	mCount = 0;
    	rowCount = 0;
    	currentRowHeight = 0;
    	scale = 1.0;
    	width = 0;
		height = 0;
		rowWidth = 0;
        rows = new Vector<Vector<Object>>();
		rowWidths = new Vector<Integer>();
		rowHeights = new Vector<Integer>();
		rowBreaks = new Vector<Boolean>();
        currentRow = null;
		rowComponentCounts = new Vector<Integer>();
	}

	/**
	 * Minimum and preferred sizes are the same.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}
    
    public void layoutContainer(Container parent) 
    {
        // Forcing dirty makes every preferred size be read again before placing, so the rows match
        // the components' current sizes.
        dirty = true;
		ensureLayout();
        Dimension size = parent.getSize();
        Insets insets = parent.getInsets();
        size.width -= insets.left + insets.right;
        size.height -= insets.top + insets.bottom;
        int y = gap + insets.top;
        int mCount0 = mCount;
        // Spare height after the preferred heights; it can be negative, which shrinks the 'M'
        // components.
        int extraHeight = size.height - height;
		// x is still counted from the left edge and mirrored only at placement, as size.width -
		// width - x.
		boolean rtol = parent.getComponentOrientation().isLeftToRight() == false;
        
        for (int rowNo = 0; rowNo < rows.size(); rowNo++) {
            Vector row = (Vector)rows.elementAt(rowNo);
            int rowWidth = rowWidths.get(rowNo).intValue();
    		int rowCount = rowComponentCounts.get(rowNo).intValue();
    		int x = gap + insets.left;
    		int extraWidth = size.width - rowWidth;
            int maxRowHeight = 0;
            for (int no = 0; no < row.size(); no++) {
                Object o = row.elementAt(no);
                if (o instanceof Double) {
                    currentScale = ((Double)o).doubleValue();
                    continue;
                }
                if (o.equals("+")) {
                    x += plusSpace;
                    continue;
                }
                if (o.equals("-")) {
                    x -= minusSpace;
                    continue;
                }
                // Spare width is handed out by successive division so the shares sum to the whole:
                // 10 pixels over 3 stretch tokens gives 3, then 7/2 = 3, then 4/1 = 4.
                if (o.equals("*")) {
					x += (extraWidth / rowCount);
					extraWidth -= (extraWidth / rowCount);
                    rowCount--;
                    continue;
                }
                if (o.equals("M")) {
                    Component c = (Component)row.elementAt(++no);
                    Dimension dim = c.getPreferredSize();
                    // Spare height is shared the same way among the remaining 'M' components of
                    // all rows, because mCount0 is not reset per row.
                    Dimension size1 = new Dimension((dim.width + (extraWidth / rowCount)), (dim.height + (extraHeight / mCount0)));
                    c.setLocation(rtol ? size.width - size1.width - x : x, y);
					extraWidth -= (extraWidth / rowCount);
                    rowCount--;
					extraHeight -= (extraHeight/mCount0);
                    mCount0--;
                    c.setSize(size1);
                    if (size1.height > maxRowHeight) {
                        maxRowHeight = size1.height;
                    }
					x += (size1.width + gap);
					continue;
                }
                if (o.equals("C")) {
                    Component c = (Component)row.elementAt(++no);
    				int height = rowHeights.get(rowNo).intValue();
    				Dimension dim = c.getPreferredSize();
    				Dimension size1 = new Dimension((dim.width + (extraWidth/rowCount)), height);
    				c.setLocation(rtol ? size.width - size1.width - x : x, y);
    				extraWidth -= (extraWidth/rowCount);
    				rowCount--;
                    c.setSize(size1);
                    if (size1.height > maxRowHeight) {
                        maxRowHeight = size1.height;
                    }
					x += (size1.width + gap);
					continue;
                }
                if (o instanceof Component) {
                    Component c = (Component)o;
    				//if not stretch
    				Dimension size1 = c.getPreferredSize();
    				// Scaled by the last Double marker; the compound assignment truncates each
    				// product to int.
    				size1.width *= currentScale;
    				size1.height *= currentScale;
    				int height = rowHeights.get(rowNo).intValue();
    				// Fixed components are centred vertically in the row height recorded by the
    				// parse.
    				c.setLocation(rtol ? size.width - size1.width - x : x, y + (height - size1.height) / 2);
    				c.setSize(size1);
					if (size1.height > maxRowHeight) {
                        maxRowHeight = size1.height;
                    }
					x += size1.width + gap;
					continue;
                }
            }
            // The next row starts below the tallest component placed in this one, which for a
            // stretched 'M' can exceed the parsed row height.
            if (rows.size() > 1) y += maxRowHeight;
			if (rowBreaks.elementAt(rowNo).equals(Boolean.TRUE)) y += gap;
        }        
    }
    
}
