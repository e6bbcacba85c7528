/*
 * Implements preference(key). The key string is looked up in the application Preferences, and the
 * stored value is returned as a string. A non-string or dirty argument, a missing property, and
 * the key license.code all give EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Preferences;

@CindyScriptFunction(name = "preference", arity = 1)
public class PreferenceFunction extends FormulaFunction {
    public PreferenceFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression res = args[0].evaluate();
        if (res.getType()==STRING) {
            StringFormula input = (StringFormula) res;
            StringFormula f = new StringFormula(compiler);
            String key = input.toText();
            // This one key is never read, whatever Preferences holds for it.
            if (key.equals("license.code")) return de.telnetec.math.ComplexConstants.EMPTY;
            String value = Preferences.getProperty(key);
            if (value==null) return de.telnetec.math.ComplexConstants.EMPTY;
            f.setText(value);
            return f;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }
}
