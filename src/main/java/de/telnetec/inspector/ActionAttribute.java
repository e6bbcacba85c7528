package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

/** An attribute that triggers an action when it is set */
public class ActionAttribute extends TriggerAttribute {

    public ActionAttribute(int score, int lineno, int col, String name) {
        super(score, lineno, col, name);
    }

    @Override
    public boolean handleValue(Dispatcher pa, AttributeValue in, Inspectable ia) {
        // Parse and property errors are ignored. The geometry is still invalidated and an update
        // queued.
        try {
            ia.setAttribute(this, in);
        } catch (AttributeParseException e) {
        } catch (PropertyException e) {
        }

        pa.geometry.invalidate();

        Application.taskQueue.addUpdate(pa);
        // Returning true stops AttributeTab.applyValue from calling setAttribute a second time.
        return true;
    }

    @Override
    public void accept(AttributeVisitor non, String in) {
        non.visitAction(this);
    }
}
