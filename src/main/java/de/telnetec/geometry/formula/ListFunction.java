/*
 * Builds a list value from its arguments and gives the list literal its printed and textual forms.
 * evaluate evaluates each argument in order, printArgs prints each child, and argsText renders the
 * arguments in brackets.
 */
package de.telnetec.geometry.formula;

import java.io.PrintStream;

public class ListFunction extends FormulaFunction {
    public ListFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        ListValue res = new ListValue();
        for (Formula f:args) {
            // A null argument still takes a slot, as EMPTY, so list positions match argument
            // positions.
            if (f!=null) res.add(f.evaluate());
            else res.add(de.telnetec.math.ComplexConstants.EMPTY);
        }
        return res;
    }

    @Override
    public void printArgs(final PrintStream stream, final int depth) {
        for (Formula f:args) printChild(f,stream,depth);
    }

    /**
     * Null arguments leave an empty slot: arguments (x, null, y) give "[x,,y]".
     */
    @Override public String argsText() {
        String s = "[";
        for (int i=0;i<args.length;i++) {
            Formula f = args[i];
            if (i>0) s += ",";
            if (f!=null) s += f.describe();
        }
        return s+"]";
    }


}
