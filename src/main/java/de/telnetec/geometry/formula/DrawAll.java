/*
 * Script function drawall with one argument: when the argument is a list, each element is drawn by
 * the inherited drawObject, and any other value draws nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "drawall", argCount = 1)
public class DrawAll extends Draw {
	public DrawAll(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected void drawObject(Expression obj) {
		// type 14 is a list
		if (obj.getType() == Expression.LIST) {
			for (Expression o : (ListValue) obj) {
				super.drawObject(o);
			}
		}
	}
}
