/*
 * Script function cmdlineargs: returns a list whose first entry is the construction's argument
 * index as a number, followed by each command-line argument as a string in order. For example,
 * index 2 and arguments a and b give [2, "a", "b"].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(names = { "cmdlineargs" })
public class CmdLineArgsFunction extends FormulaFunction {
    public CmdLineArgsFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        ListValue ret = new ListValue();
        Dispatcher c = compiler.getConstruction();
        ret.add(new Complex(c.getArgumentIndex()));

        for(String ca : c.getArguments()) {
            ret.add(new StringFormula(compiler, ca));
        }

        return ret;
    }
}
