package de.telnetec.inspector;

import scribble.CommandGroup;
import scribble.Snapshot;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.StyleAttributes;

import de.telnetec.geometry.SetAttributeCommand;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds the attributes shown in one inspector tab, grouped by headline, and
 * the inspected objects that carry each attribute.
 */
public class AttributeTab {

    private static final Logger logger = Logger
            .getLogger("de.telnetec.inspector.Tab");

    /**
     * Indexed by group number. Each entry maps an attribute to the set of inspected objects
     * carrying it, in the orders given by the comparators.
     */
    ArrayList groups = new ArrayList();
    private final Comparator attributeOrder = new AttributeComparator(this);
    private final Comparator objectOrder = new InspectableComparator(this);
    private Vector listeners = new Vector();
    /** Each object's value before the live edits of an attribute, keyed by attribute and object. */
    private final HashMap liveBefore = new HashMap();

    public void addObject(Attribute attribute, Inspectable io) {
        // Grows the list so the attribute's group exists; e.g. group 3 with one entry adds three
        // maps.
        while (groups.size() <= attribute.getGroup())
            groups.add(new TreeMap(attributeOrder));
        TreeSet set = getSet(attribute);
        set.add(io);
        // Listeners hear only of the first object carrying the attribute. A duplicate add leaves
        // the size unchanged and notifies nobody.
        if (set.size() == 1)
            notifyAdded(attribute);
    }

    public void addObjects(Inspectable o) {
        for (int i = 0; i < o.getItems().size(); i++)
            addObject(o.getItems().elementAt(i), o);
        for (int i = 0; i < o.getInspectables().length; i++) {
            Inspectable child = o.getInspectables()[i];
            if (child != null)
                addObjects(child);
        }
    }

    private void notifyAdded(Attribute a) {
        for (int i = 0; i < listeners.size(); i++)
            ((TabListener) listeners.elementAt(i)).attributeAdded(a);
    }

    private TreeSet getSet(Attribute a) {
        TreeMap m;
        try {
            // A group number never added raises IllegalArgumentException, e.g. from removeObject.
            m = (TreeMap) groups.get(a.getGroup());
        } catch (Exception e) {
            throw new IllegalArgumentException("Error in findset for attribute "
                    + a + ": " + e);
        }
        TreeSet s = (TreeSet) m.get(a);
        // Reading creates an empty set as a side effect, so getValue leaves an entry behind.
        if (s == null) {
            s = new TreeSet(objectOrder);
            m.put(a, s);
        }
        return s;
    }

    public void removeObject(Attribute a, Inspectable o) {
        TreeSet s = getSet(a);
        s.remove(o);
        // A live edit that no recorded edit ended keeps no old value for a later one.
        liveBefore.remove(Arrays.asList(a, o));
        // Fires whenever the set is empty afterwards, even if the object was not in it.
        if (s.isEmpty())
            notifyRemoved(a);
    }

    private void notifyRemoved(Attribute a) {
        for (int i = 0; i < listeners.size(); i++)
            ((TabListener) listeners.elementAt(i)).attributeRemoved(a);
    }

    public void logGroups() {
        if (!logger.isDebugEnabled())
            return;
        for (int i = 0; i < groups.size(); i++) {
            if (logger.isDebugEnabled()) {
                logger.debug("   Gruppe " + i);
            }
            TreeMap m = (TreeMap) groups.get(i);
            for (Attribute a : (Set<Attribute>) m.keySet()) {
                logger.debug(a + " -> " + m.get(a));
            }
        }
    }

    public void addListener(TabListener inspector) {
        listeners.addElement(inspector);
    }

    public void applyValue(Attribute a, AttributeValue value, boolean noundo,
            Object prevValue, Dispatcher dispatcher) {
        TreeSet objects = getSet(a);
        if (logger.isDebugEnabled()) {
            logger.debug("setvalue attribute = " + a + "to " + a.describe(value)
                + " in " + objects);
        }
        // Inspected objects are grouped by their old value so that each distinct old value gets
        // one undo command.
        HashMap groups = new HashMap();
        ArrayList<Snapshot> pictures = new ArrayList<Snapshot>();
        for (Inspectable io : (TreeSet<Inspectable>) objects) {
            try {
                Object before = null;
                // A live edit keeps each object's value from before it, for the recorded edit
                // that ends it.
                List key = Arrays.asList(a, io);
                if (noundo && !liveBefore.containsKey(key))
                    liveBefore.put(key, io.getAttribute(a));
                Object kept = noundo ? null : liveBefore.remove(key);
                if (!noundo && a.isUndoable()) {
                    // A value supplied by the caller takes precedence over the object's current
                    // value.
                    if (prevValue != null)
                        before = prevValue;
                    else
                        before = io.getAttribute(a);
                    // The object's own value kept by a live edit comes before both.
                    if (kept != null)
                        before = kept;
                }
                // A text field hands its text on again when it loses focus or is hidden: the
                // text the object already answers, with no live edit before it, changes nothing.
                if (kept == null && value instanceof FontSetting
                        && value.getText().equals(String.valueOf(io.getAttribute(a))))
                    continue;
                StyleAttributes style = io instanceof PGElement ? ((PGElement) io).style : null;
                StyleAttributes saved = style == null ? null : new StyleAttributes(style);
                // handleValue returns true when the attribute applied the value itself.
                if (!a.handleValue(dispatcher, value, io))
                    io.setAttribute(a, value);
                // Image answers no text, so the picture it loads is undone with the element's
                // style, as a change of the defaults is.
                if (!noundo && saved != null && saved.getImage() != style.getImage())
                    pictures.add(new Snapshot(saved, style));
                // Only objects whose value actually changed are recorded for undo.
                if (before != null && !before.equals(io.getAttribute(a))) {
                    ArrayList al = (ArrayList) groups.get(before);
                    if (al == null) {
                        al = new ArrayList();
                        groups.put(before, al);
                    }
                    al.add(io);
                }
            } catch (AttributeParseException x) {
                // A failure on one object is logged and the loop continues with the rest.
                logger.error("illegal value", x);
            } catch (PropertyException x) {
                logger.fatal("error 123", x);
            }
        }
        // Nothing is recorded when no object changed or undo was skipped.
        if (!groups.isEmpty() || !pictures.isEmpty()) {
            CommandGroup log = new CommandGroup("Attribute");
            for (Object item : groups.keySet()) {
                ArrayList objekte = (ArrayList) groups.get(item);
                log.add(new SetAttributeCommand(objekte, item, a));
            }
            pictures.forEach(log::add);
            dispatcher.actionLog.record(log);
        }
    }

    /** Returns an iterator over the attributes of this tab. */
    public Iterator iterator() {
        return new AttributeIterator(this);
    }

    /** Returns an object that represents the value of the selection. */
    public Object getValue(Attribute attribute) {
        return attribute.combineValues(getSet(attribute));
    }

    /** Returns whether any inspected object in this tab carries the attribute. */
    public boolean hasObjects(Attribute attribute) {
        // Checked first, because getSet throws for a group that does not exist yet.
        if (attribute.getGroup() >= groups.size())
            return false;
        return !getSet(attribute).isEmpty();
    }

}
