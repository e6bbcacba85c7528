/*
 * Forwards every widget edit of a PanelInspector to the application scheduler as an UpdateJob. The
 * job carries the tab, attribute, value, live flag and undo value, together with the inspector's
 * construction and geometry observer.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

class BoundValueListener implements ValueListener {

    final AttributeTab tab;
    final Attribute attribute;
    final PanelInspector inspector;

    BoundValueListener(PanelInspector inspector, AttributeTab tab, Attribute attribute) {
        this.inspector = inspector;
        this.tab = tab;
        this.attribute = attribute;
    }

    @Override
    public void valueChanged(final AttributeValue value, final boolean live,
                   final Object undoValue) {
        Application.scheduler.add(UpdateJob.create(tab, attribute, value, live, undoValue, inspector.construction, inspector.observer));
    }

}
