package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

/** An attribute whose value is changed using a script snippet */
public class ScriptedAttribute extends ExpressionAttribute {

    private String script;

    /**
     * Creates a new scripted attribute.
     * 
     * @param script
     *            The script snippet used to change the value of the attribute.
     *            It runs between assigning the new value to the variable
     *            tmpval and writing tmpval back.
     */
    public ScriptedAttribute(int tab, int group, int order, String key,
            String property, String script) {
        super(tab, group, order, key, property);
        this.script = script;
    }

    @Override
    protected String buildScript(Dispatcher dispatcher, String value, Inspectable object) {
        // Example: value "3", script "s;", first input "A", property "size" gives "tmpval =
        // 3;s;A.size= tmpval;". No separator is added, so the script must end its own statements.
        String res = "tmpval = " + value + ";";
        // With the preference off, the value is written back without running the script.
        if (Preferences.getBoolean("cinderella.scriptmagic", true)) {
            res = res + script;
        }
        // Requires object to be an Algorithm with at least one input.
        res = res + ((Algorithm) object).getInputs()[0].label + "." + property
                + "= tmpval;";
        return res;
    }
}
