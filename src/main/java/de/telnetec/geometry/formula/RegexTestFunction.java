package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CindyScriptFunction(name = { "regextest", "regularexpressiontest" }, arity = 2)
// $left$ is a regular expression, $right$ is the string that should be matched.
// returns whether $right$ matches $left$.
public class RegexTestFunction extends FormulaFunction {

	public RegexTestFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		final Expression arg0 = args[0].evaluate();
		final Expression arg1 = args[1].evaluate();

		// Non-strings are reported and yield the empty value, not false.
		if ((arg0.getType() != Expression.STRING) || (arg1.getType() != Expression.STRING)) {
			emit();
			return ComplexConstants.EMPTY;
		}

		final String shouldBeMatched = ((StringFormula) arg0).text;
		final String text = ((StringFormula) arg1).text;

		// An invalid expression makes Pattern.compile throw PatternSyntaxException.
		final Pattern p = Pattern.compile(shouldBeMatched);
		final Matcher m = p.matcher(text); // get a matcher object
		final Bool res = new Bool();
		// matches() tests the whole text; "b" against "abc" is false.
		res.assignValue(m.matches());
		return res;
	}
}
