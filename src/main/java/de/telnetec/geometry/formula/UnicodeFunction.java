/*
 * Implements "unicode(digits)". A string of digits is read as an integer code point and a string
 * holding that single character is returned. The radix defaults to 16 and can be changed with a
 * "base" option. Unparsable input gives an empty string rather than UNDEF; only a non-string
 * argument yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "unicode", args = 1)
public class UnicodeFunction extends FormulaNode {

	public UnicodeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	int base = 16;

	@Override
	public Expression evaluate() {
		Expression e = args[0].evaluate();
		if (e.getType() == Expression.STRING) {
			// The base is reset before the options are read, so a base set by an earlier call does
			// not carry over.
			base = 16;
			readBase();
			String s = ((StringFormula) e).text;
			int[] ia = null;
			String result;
			try {
				ia = new int[1];
				// For example, "41" in base 16 and "65" with base:10 both give 65, which becomes
				// "A". A parse failure or an invalid code point throws, and the catch turns that
				// into "".
				ia[0] = Integer.parseInt(s, base);
				result = new String(ia, 0, 1);
			} catch (Exception r) {
				result = "";
			}
			StringFormula res = new StringFormula(compiler);
			res.text  = result;
			return res;
		}
		
		emit();
		return UNDEF;
	}
	
	/**
	 * Only a numeric "base" option is used, and its real part is truncated to int. Any other
	 * option is ignored.
	 */
	private void readBase() {
		for (int i = 0; i < this.getExtras().size(); i++) {
			OptionArgument option = this.getExtras().get(i);
			String key = option.getName();
			Expression value = option.args[0].evaluate();
			if (key.equals("base") && value.getType() == Expression.NUMBER) {
				base = (int)((Complex) value).real;
			}
		}
	}

}
// end of file
