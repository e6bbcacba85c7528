package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.ports.Dispatcher;

import scribble.Action;

/**
 * A job that hands a value edited in a widget to the inspected objects of a tab, with its undo
 * entry unless the edit is still going on (live), and then has the construction redrawn.
 */
public class UpdateJob extends Action {

    private final AttributeTab tab;
    private final Attribute attribute;
    private final AttributeValue value;
    private final boolean live;
    private final Object undoValue;
    private final Dispatcher dispatcher;
    private final GeometryListener observer;

    private UpdateJob(AttributeTab tab, Attribute attribute, AttributeValue value, boolean live,
            Object undoValue, Dispatcher dispatcher, GeometryListener observer) {
        this.tab = tab;
        this.attribute = attribute;
        this.value = value;
        this.live = live;
        this.undoValue = undoValue;
        this.dispatcher = dispatcher;
        this.observer = observer;
    }

    public static UpdateJob create(AttributeTab tab, Attribute attribute, AttributeValue value,
            boolean live, Object undoValue, Dispatcher dispatcher, GeometryListener observer) {
        return new UpdateJob(tab, attribute, value, live, undoValue, dispatcher, observer);
    }

    @Override
    public void perform() {
        tab.applyValue(attribute, value, live, undoValue, dispatcher);
        Application.scheduler.addUpdate(dispatcher);
        if (!live && observer != null) {
            observer.attributeChanged(attribute);
        }
    }
}
