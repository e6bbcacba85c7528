package de.telnetec.ports;

import de.telnetec.controls.PortFrame;
import de.telnetec.controls.PortView;
import de.telnetec.geometry.PGElement;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

/**
 * The views of a document. Elements added to or removed from the document are shown in or taken
 * out of every view, and the views are redrawn together.
 */
public class PortRegistry extends ArrayList<ViewPort> {

    /** Length of a world unit on paper, in inches (for printing). */
    public double unitScale = 1.0;

    public ViewPort getPort(int i) {
        return get(i);
    }

    public int getPortCount() {
        return size();
    }

    public List<ViewPort> getPorts() {
        return this;
    }

    public List<ViewPort> getAll() {
        return this;
    }

    public void addPort(ViewPort port) {
        if (!contains(port)) {
            add(port);
        }
    }

    public void removePort(ViewPort port) {
        remove(port);
    }

    /** Attaches every view to the document again, after it was reset. */
    public void attach(Dispatcher dispatcher) {
        for (ViewPort port : this) {
            port.attachTo(dispatcher);
        }
    }

    /** Empties every view. */
    public void resetPorts() {
        for (ViewPort port : this) {
            port.clearAll();
            port.clearControls();
        }
    }

    /** Closes every view. */
    public void release() {
        for (ViewPort port : new ArrayList<ViewPort>(this)) {
            port.dispose();
        }
        clear();
    }

    /** Shows the element, and its button if it needs one, in every view. */
    public void registerElement(PGElement element, Dispatcher dispatcher) {
        for (ViewPort port : this) {
            port.registerElement(element);
            port.addPortButton(element, dispatcher);
        }
    }

    public void addElement(PGElement element) {
        for (ViewPort port : this) {
            port.registerElement(element);
        }
    }

    /** Takes the element out of every view; inserting it again shows it again. */
    public void removeElement(PGElement element) {
        for (ViewPort port : this) {
            port.removeElement(element);
        }
        element.inPorts = false;
    }

    public void unregisterElement(PGElement element) {
        removeElement(element);
    }

    public void moveToLayer(PGElement element, int from, int to) {
        for (ViewPort port : this) {
            port.setElementLayer(element, to);
        }
    }

    public void removeControl(PortView control) {
        for (ViewPort port : this) {
            port.removeControl(control);
        }
    }

    /**
     * Shows the control in every view that does not show it yet: the animation controller hands
     * its controls on again with each element it adds.
     */
    public void add(PortView control) {
        for (ViewPort port : this) {
            if (!port.hasControl(control)) {
                port.addControl(control);
            }
        }
    }

    public void remove(PortView control) {
        removeControl(control);
    }

    /** Renders every view again and repaints it. */
    public void repaintAll() {
        for (ViewPort port : this) {
            port.markForRedraw();
            port.repaint();
        }
    }

    public void refresh() {
        repaintAll();
    }

    public void refreshAll() {
        repaintAll();
    }

    public void notifyChanged() {
        repaintAll();
    }

    public void finish() {
        repaintAll();
    }

    public void finishAll() {
        repaintAll();
    }

    /** An element's display precision changed: its views are rendered again. */
    public void setPlane(PGElement element, int precision) {
        repaintAll();
    }

    /** Sorts and renders the views again (after elements were deleted). */
    public void revalidateAll() {
        for (ViewPort port : this) {
            port.resetDrawList();
        }
        repaintAll();
    }

    /** Renders every view again from its elements. */
    public void resetViews() {
        for (ViewPort port : this) {
            port.resetElements();
        }
        repaintAll();
    }

    public void updateViews() {
        for (ViewPort port : this) {
            port.updateElements();
        }
    }

    public void repaintViews() {
        for (ViewPort port : this) {
            port.repaint();
        }
    }

    public void clearDirty() {
        for (ViewPort port : this) {
            port.repaintPending = false;
        }
    }

    /** Shows the document's file name in the title of every view's window. */
    public void updateTitle(String fileName) {
        for (ViewPort port : this) {
            PortFrame frame = port.getOwnerWindow();
            if (frame != null) {
                frame.setTitle(port.buildTitle(fileName));
            }
        }
    }

    /** Gives the views of the class type (all views if null) the cursor of the given type. */
    public void select(int cursor, Class<?> type) {
        for (ViewPort port : this) {
            if (type == null || type.isInstance(port)) {
                port.setCursor(Cursor.getPredefinedCursor(cursor));
            }
        }
    }

    public void setMode(int cursor, Class<?> type) {
        select(cursor, type);
    }

    public void require(int cursor, Class<?> type) {
        select(cursor, type);
    }

    public void setDefaultCursorAll() {
        select(Cursor.DEFAULT_CURSOR, null);
    }
}
