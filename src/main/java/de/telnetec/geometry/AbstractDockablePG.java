package de.telnetec.geometry;

import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DockingStrategy;

/**
 * An element that is placed in the view and may be docked (attached) to a host element, whose
 * position it then follows: texts, bases, transformation groups and animations.
 * The dock mode tells how it is placed: 0 free at {@link #position}, 1 docked to the host, 2 to 5
 * at a corner of the view (upper left, upper right, lower left, lower right).
 */
public abstract class AbstractDockablePG extends TraceableElement {

    /** The position of the element (free) or of its anchor on the host (docked). */
    public final Vec position = new Vec(0, 0, 1);
    public final Vec dock = position;

    /** The anchor that the offset is taken from: the host point's coordinates when docked to one. */
    public Vec dockPosition = position;

    /** The offset from the anchor, in pixels. */
    public final Point2 attributes = new Point2();
    public final Point2 offset = attributes;
    public final Point2 dockOffset = attributes;

    /** Where along the host the anchor sits, from 0 to 1. */
    public double ratio = 0.5;

    private PGElement host;
    private DockingStrategy dockingStrategy;
    private int index;
    private int dockMode;

    public AbstractDockablePG(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** The host element, or null when the element is not docked. */
    public PGElement getElement() {
        return host;
    }

    public void setElement(PGElement host) {
        this.host = host;
        dockPosition = host instanceof PGPoint ? ((PGPoint) host).coords : position;
    }

    public PGElement getHost() {
        return getElement();
    }

    public void setHost(PGElement host) {
        setElement(host);
    }

    public PGElement getDockedElement() {
        return getElement();
    }

    public PGElement getDockTarget() {
        return getElement();
    }

    /** The index of the element in its dock (its slot on the host). */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDockMode() {
        return dockMode;
    }

    public void setDockMode(int mode) {
        this.dockMode = mode;
    }

    /** How the element follows its host or the view when it is dragged or the view changes. */
    public DockingStrategy getDockingStrategy() {
        return dockingStrategy;
    }

    public void setDockingStrategy(DockingStrategy strategy) {
        dockingStrategy = strategy;
    }

    /** Undocks the element and places it freely at v. */
    public void setFloating(Vec v) {
        position.set(v);
        setElement(null);
        setDockMode(0);
    }

    public void setDockState(int mode) {
        setDockMode(mode);
    }

    /** The edge of the view that the element's slot lies on: 0 north, 1 east, 2 west, 3 south. */
    private int slot;

    /** The dock slot of the element: its edge (getSlot) and its index there (getIndex). */
    public AbstractDockablePG getDockSlot() {
        return this;
    }

    public int getSlot() {
        return slot;
    }

    /** The element under the name of its text layout: alignment, padding and spacing in pixels. */
    public final AbstractDockablePG layout = this;
    private int alignment, padding, spacing;

    /** How the lines of the text are aligned: 0 left, 1 centered, 2 right. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
