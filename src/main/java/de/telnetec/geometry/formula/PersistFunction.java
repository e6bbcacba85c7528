/*
 * Implements persist(id). When the argument itself has STRING type, its text is looked up in the
 * construction's persistedValues map. A missing entry, a dirty argument or another type gives
 * EMPTY.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(name = "persist", arity = 1)
public class PersistFunction extends FormulaFunction {
    public PersistFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        if (args[0].getType()==STRING) {
            String id = args[0].toText();
            de.telnetec.math.Expression value = (de.telnetec.math.Expression) compiler.getConstruction().persistedValues.get(id);
            if(value==null) return de.telnetec.math.ComplexConstants.EMPTY;
            return value;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }
}
