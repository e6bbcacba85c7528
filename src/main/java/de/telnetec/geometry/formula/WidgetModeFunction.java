/*
 * Registers widgetmode with no arguments; it always evaluates to a new Bool holding false, without
 * reading any state.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "widgetmode", b = 0)
public class WidgetModeFunction extends FormulaNode {
    public WidgetModeFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
		return new Bool(false);
	}
}
