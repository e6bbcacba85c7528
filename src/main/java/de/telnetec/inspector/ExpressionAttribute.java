package de.telnetec.inspector;

import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.ports.Dispatcher;

/**
 * An attribute whose new value is set by running a script that subclasses build from the typed
 * value; property names the property of the inspected object that the script writes.
 */
public abstract class ExpressionAttribute extends IntAttribute implements EditableField {

    protected final String property;

    protected ExpressionAttribute(int tab, int group, int order, String key, String property) {
        super(tab, group, order, key);
        this.property = property;
    }

    protected abstract String buildScript(Dispatcher dispatcher, String value, Inspectable object);

    @Override
    public boolean handleValue(Dispatcher dispatcher, AttributeValue value, Inspectable object) {
        run(dispatcher, value, object);
        return true;
    }

    @Override
    public void applyValue(Dispatcher dispatcher, AttributeValue value, Inspectable object)
            throws FieldEditException {
        if (run(dispatcher, value, object).hasError()) {
            throw new FieldEditException("cannot set " + property + " to " + value);
        }
    }

    private ScriptResult run(Dispatcher dispatcher, AttributeValue value, Inspectable object) {
        ScriptResult result = dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                .compile(buildScript(dispatcher, value.getString(), object), getKey());
        result.evaluate();
        dispatcher.runAssignments();
        return result;
    }
}
