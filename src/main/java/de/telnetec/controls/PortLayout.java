/*
 * Stacks a container's children top to bottom in the order they were added, each at the full inner
 * width. Other rows take their preferred height, or for IntMapper rows the value map returns for
 * that width, while the single component added under the "port" constraint takes all remaining
 * height.
 */
package de.telnetec.controls;

import scribble.ZeroSizeComponent;

import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;

public class PortLayout implements LayoutManager {
	/**
	 * Insertion order is the vertical stacking order; the port is kept in this list too.
	 */
	private ArrayList children = new ArrayList();
	public static final String PORT_CONSTRAINT = "port";
	private Component port;

	public void addLayoutComponent(String s, Component c) {
		// A null component is replaced by an empty placeholder so it still takes a row.
		if (c == null)
			c = new ZeroSizeComponent();
		if (s.equals(PORT_CONSTRAINT)) {
			if (port == null) {
				port = c;
			} else {
				// A second port is refused, so getPort and the sizing methods always refer to one
				// component.
				throw new IllegalAccessError(
						"Only one Port per Frame, please");
			}
		}
		children.add(c);
	}

	public void removeLayoutComponent(Component c) {
		if (c == port) {
			port = null;
		}
		children.remove(c);
	}

	public Dimension preferredLayoutSize(Container parent) {
		if (port == null) {
			return new Dimension(0, 0);
		}
		// Preferred width follows the port alone; every other row is stretched to it.
		int w = port.getPreferredSize().width;
		int h = parent.getInsets().top + parent.getInsets().bottom;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Component c = (Component) iter.next();
			// Here the port counts with its own preferred height, unlike minimumLayoutSize and
			// layoutContainer where it only gets what is left.
			if (c == port)
				h += port.getPreferredSize().height;
			else if (c instanceof IntMapper)
				h += ((IntMapper) c).map(w);
			else
				h += c.getPreferredSize().getHeight();
		}
		return new Dimension(w + parent.getInsets().left
				+ parent.getInsets().right, h);
	}

	public Dimension minimumLayoutSize(Container parent) {
		if (port == null) {
			return new Dimension(0, 0);
		}
		// Uses the container's current width, so IntMapper rows are measured at the size it has
		// now.
		int w = parent.getWidth() - parent.getInsets().left
				- parent.getInsets().right;
		int h = parent.getInsets().top + parent.getInsets().bottom;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Component c = (Component) iter.next();
			if (c == port)
				continue;
			if (c instanceof IntMapper)
				h += ((IntMapper) c).map(w);
			else
				h += c.getPreferredSize().getHeight();
		}
		// Minimum width is a fixed 200 pixels; the port adds no height, so it may shrink to almost
		// nothing.
		return new Dimension(200, h);
	}

	public void layoutContainer(Container parent) {
		int w = parent.getWidth() - parent.getInsets().left
				- parent.getInsets().right;
		int h = parent.getHeight() - parent.getInsets().top
				- parent.getInsets().bottom;
		// Subtracts every other row from the inner height and leaves the rest for the port: with
		// an inner height of 600 and rows of 30 and 40 the port gets 530.
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Component c = (Component) iter.next();
			if (c == port)
				continue;
			if (c instanceof IntMapper)
				h -= ((IntMapper) c).map(w);
			else
				h -= c.getPreferredSize().getHeight();
		}
		// Here x carries the vertical offset and y the horizontal one, which is why setBounds
		// receives y first.
		int x = parent.getInsets().top;
		int y = parent.getInsets().left;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Component c = (Component) iter.next();
			if (c == port) {
				// Clamped to at least 1 by 1 even when the other rows use up all the space.
				port.setBounds(y, x, Math.max(w, 1), Math.max(h, 1));
				x += h;
			} else if (c instanceof IntMapper) {
				int ch = ((IntMapper) c).map(w);
				c.setBounds(y, x, w, ch);
				x += ch;
			} else {
				int ch = c.getPreferredSize().height;
				c.setBounds(y, x, w, ch);
				x += ch;
			}
		}
	}

	public ViewPort getPort() {
		return (ViewPort) port;
	}
}
