/*
 * Implements changemode: it switches the construction's primary mode to the one named by the
 * argument's text and returns the name of the mode that is then current, as a string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(name = "changemode", arity = 1)
public class ChangeModeFunction extends FormulaFunction {
    private Mode move;

    public ChangeModeFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        if (checkAborted())
            return ComplexConstants.UNDEFINED;
        Expression e = args[0].evaluate();

        Dispatcher construction = compiler.getConstruction();
        CindyFunctionFactory modeLoader = construction.modeLoader;
        // The Move mode is loaded once and cached in move, then passed to getMode as its second
        // argument on every call.
        if (move == null) {
            move = modeLoader.getMode("modes.Move()", null);
        }
        construction.primaryMode.setMode(modeLoader.getMode(e.toText(), move));
        return new StringFormula(compiler, construction.primaryMode.getCurrentName().toString());

    }
}
