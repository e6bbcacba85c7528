package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CindyScriptFunction(name = { "regex", "regularexpression" }, arity = 2)
// $left$ and $right$ have to be strings.
// if $right$ matches $left$ as a regular expression then the list [$matchingString_1$, ... ] of the
// captured groups is returned, else the empty list is returned.
public class RegexFunction extends FormulaFunction {

	public RegexFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		final Expression arg1 = args[1].evaluate();

		if ((arg0.getType() != Expression.STRING) || (arg1.getType() != Expression.STRING)) {
			emit();
			return ComplexConstants.EMPTY;
		}

		final String shouldBeMatched = ((StringFormula) arg0).text;
		final String text = ((StringFormula) arg1).text;

		// An invalid expression makes Pattern.compile throw PatternSyntaxException, which is not
		// caught here.
		final Pattern p = Pattern.compile(shouldBeMatched);
		final Matcher m = p.matcher(text); // get a matcher object
		final ListValue result = new ListValue();
		// matches() needs the whole text to match; with no match the empty list is returned.
		if (m.matches()) {

			final int count = m.groupCount(); // Returns the total number of capturing groups in the match result
			// Group 0, the whole match, is skipped; e.g. "(a)(b)?" on "a" gives ["a", empty].
			for (int i = 1; i < count + 1; i++) {
				final String g = m.group(i); // Returns the input subsequence captured by group i
				if (g != null) {
					final StringFormula text3 = new StringFormula(compiler);
					text3.setText(g);
					result.add(text3);
				} else {
					// A group that took no part keeps its slot, so list positions follow the group
					// numbers.
					result.add(ComplexConstants.EMPTY);
				}
			}
		}
		return result;
	}
}
