package de.telnetec.geometry;

import java.util.ArrayList;

/**
 * The elements of a construction in insertion order, with the selected and the marked ones
 * (elements marked for deletion or export, see Construction.propagateMarks).
 */
public class ElementList extends ElementVector {

    /** The selected elements, in list order. */
    public ElementCollection getSelected() {
        ElementCollection c = new ElementCollection();
        for (PGElement e : this) {
            if (e.isSelected()) {
                c.add(e);
            }
        }
        return c;
    }

    /** The marked elements, in list order. */
    public ArrayList<PGElement> getMarked() {
        ArrayList<PGElement> r = new ArrayList<PGElement>();
        for (PGElement e : this) {
            if (e.marked) {
                r.add(e);
            }
        }
        return r;
    }

    public void clearMarks() {
        for (PGElement e : this) {
            e.marked = false;
        }
    }

    public void unmarkAll() {
        clearMarks();
    }

    /** The current step: the selected elements. */
    public ElementCollection current() {
        return getSelected();
    }
}
