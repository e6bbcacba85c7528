/*
 * Replaces every occurrence of the second string in the first with the third, scanning left to
 * right. A non-string argument is reported via emit() and gives the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "replace", arity = 3)
// All occurrences of $key$ in $str$ are replaced by a $replaceStr$ string.
public class ReplaceFunction extends FormulaFunction {
	public ReplaceFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		final Expression arg1 = args[1].evaluate();
		final Expression arg2 = args[2].evaluate();

		if ((arg0.getType() != Expression.STRING) || (arg1.getType() != Expression.STRING) || (arg2.getType() != Expression.STRING)) {
			emit();
			return ComplexConstants.EMPTY;
		}

		String str1 = ((StringFormula) arg0).text;
		final String str2 = ((StringFormula) arg1).text;
		final String str3 = ((StringFormula) arg2).text;

		int i = 0;
		// An empty search string skips the loop and leaves the text unchanged; otherwise indexOf
		// resumes from i.
		while (!str2.isEmpty() && (i = str1.indexOf(str2, i)) != -1) {
			str1 = str1.substring(0, i) + str3 + str1.substring(i + str2.length());
			// Resuming after the inserted text means replacements are never rescanned, e.g.
			// replacing "a" with "aa" in "ab" gives "aab" instead of looping forever.
			i = i + str3.length();
		}

		final StringFormula result = new StringFormula(compiler);
		result.text = str1;
		return result;
	}
}
