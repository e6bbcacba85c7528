/*
 * Turns a widget edit of the Inspector into an UpdateJob on the application scheduler, carrying
 * the inspector's current construction and geometry observer. Edits made while no construction is
 * held are dropped.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

class InspectorValueListener implements ValueListener {

    final AttributeTab tab;
    final Attribute attribute;
    final Inspector inspector;

    InspectorValueListener(Inspector inspector, AttributeTab tab, Attribute attribute) {
        this.inspector = inspector;
        this.tab = tab;
        this.attribute = attribute;
    }

    @Override
    public void valueChanged(final AttributeValue value, final boolean live,
                   final Object undoValue) {
        if (inspector.construction!=null) {
            Application.scheduler.add(UpdateJob.create(tab, attribute, value, live, undoValue, inspector.construction, inspector.observer));
        }
    }

}
