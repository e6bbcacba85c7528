/*
 * Implements "setdirectory(dir)": passes a directory string, forced to end in a slash, to the node
 * the symbol table returns for "loaddirectory". A non-string argument emits; the result is always
 * EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "setdirectory", args = 1)
public class SetDirectoryFunction extends FormulaFunction {
	public SetDirectoryFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Expression v1 = args[0].evaluate();
		if (v1.getType() == Expression.STRING) {
			String dir = ((StringFormula) v1).text;
			// "data" becomes "data/", while "data/" is kept as it is.
			if (!dir.endsWith("/"))
				dir += "/";

			// notify load directory reference node
			compiler.symbols.lookupFunction("loaddirectory").assign(
					new StringFormula(compiler, dir));
		} else {
			emit();
		}
		return ComplexConstants.EMPTY;
	}
}
