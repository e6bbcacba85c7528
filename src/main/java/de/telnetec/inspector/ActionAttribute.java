/*
 * Hands a new value straight to the inspected object, then invalidates the dispatcher's geometry
 * and schedules an update. Returning true makes AttributeTab.applyValue skip its own setAttribute
 * call, and visitors treat this attribute as an action.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

/** An attribute that triggers an action when it is set */
public class ActionAttribute extends TriggerAttribute {

    public ActionAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    @Override
    public boolean handleValue(Dispatcher dispatcher, AttributeValue value, Inspectable object) {
        try {
            object.setAttribute(this, value);
        } catch (AttributeParseException e) {
        } catch (PropertyException e) {
        }

        dispatcher.geometry.invalidate();

        Application.scheduler.addUpdate(dispatcher);
        return true;
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitAction(this);
    }
}
