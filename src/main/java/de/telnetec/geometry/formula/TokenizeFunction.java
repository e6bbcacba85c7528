/*
 * Implements "tokenize(text, delimiters)". It splits a string hierarchically, one nesting level
 * per delimiter. The first delimiter splits the text; each piece is then split by the next
 * delimiter, recursing through split and addPart. The leaves go through parseToken, which turns
 * numeric tokens into numbers while autoConvert is on and keeps the rest as strings. A non-string
 * text, or delimiters that are neither a string nor a list, yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Vector;

@CindyScriptFunction(name = "tokenize", args = 2)
public class TokenizeFunction extends FormulaNode {
	
	public TokenizeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	Formula tokenizer;
	Vector pieces = new Vector();
	
	char quote = '\"';
	boolean trimmed = false;
	String[] delimiters;
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return UNDEF;
		}
		
		// Only a boolean "autoconvert" option changes the setting. Without it, autoConvert keeps
		// whatever an earlier evaluation of this node left there; its starting value is true.
		for (int i = 0; i < this.getExtras().size(); i++) {
			OptionArgument option = this.getExtras().get(i);
			String key = option.getName();
			Expression value = evaluateArg(option.args[0]);
			if (value.getType() == Expression.BOOLEAN && key.equals("autoconvert")) {
				autoConvert = ((Bool)value).value;
			}
		}
		
		readDelimiters();
		Expression e = args[0].evaluate();
		// delimiters stays null unless args[1] evaluated to a string or a list. This check guards
		// split, which reads delimiters.length.
		if (e.getType() == Expression.STRING && delimiters != null) {
			return split(0, e.toText());
		}
		emit();
		return UNDEF;
	}
	
	/**
	 * Rebuilt on every call. A single string gives one delimiter, and a list gives one delimiter
	 * per entry, in order. A dirty or otherwise typed argument leaves the field null.
	 */
	private void readDelimiters() {
		delimiters = null;
		if (!args[1].isDirty()) {
			Expression d = args[1].evaluate();
			if (d.getType() == Expression.STRING) {
				delimiters = new String[1];
				delimiters[0] = ((StringFormula)d).text;
			}
			if (d.getType() == Expression.LIST) {
				ListValue lv = (ListValue) d;
				delimiters = new String[lv.size()];
				for (int i = 0; i < lv.size(); i++) {
					Expression cur = lv.get(i);
					if (cur.getType() == Expression.STRING) {
						delimiters[i] = ((StringFormula) cur).text;
					} else {
						// A non-string entry at index i becomes the literal delimiter "#" followed
						// by i, for example "#2", rather than failing the call.
						delimiters[i] = "#"+i;
					}
				}
			}
		} 
	}

	// Splits by delimiter i, then each part recursively by the following delimiters.
	// An empty delimiter splits into single characters.
	private Expression split(int i, String s) {
		// Recursion ends once every delimiter has been used. For example, tokenize("1,2;3,4",
		// [";", ","]) yields [[1, 2], [3, 4]].
		if (i == delimiters.length)
			return parseToken(s);

		ListValue res = new ListValue();
		String d = delimiters[i];
		int p = 0;
		int p0 = 0;
		int len = d.length();
		// An empty delimiter splits into single characters, so an empty text produces an empty
		// list at this level.
		if (len == 0) {
			for (p = 0; p < s.length(); p++) {
				addPart(i, res, s.substring(p, p + 1));
			}
		} else {
			// Each match closes the piece before it. Adjacent delimiters therefore produce empty
			// tokens; for example, "a,,b" split by "," gives "a", "" and "b".
			while ((p = s.indexOf(d, p0)) != -1) {
				addPart(i, res, s.substring(p0, p));
				p0 = p + len;
			}
			// The tail after the last match is always added. Text with no match comes back as a
			// one-element list.
			addPart(i, res, s.substring(p0, s.length()));
		}
		return res;
	}

	private void addPart(int i, ListValue res, String token) {
		Expression element = split(i + 1, token);
		res.add(element);
		return;
	}

	private boolean autoConvert = true;
	
	/**
	 * Double.valueOf ignores surrounding whitespace and also accepts forms such as "1e3" and
	 * "NaN". Any parse failure is caught, and the token is kept as a string.
	 */
	private Expression parseToken(String token) {
		if (autoConvert) {
			Double dv = null;
			try {
				dv = Double.valueOf(token);
				return new Complex(dv.doubleValue());
			} catch (Exception e) { }
		}
		StringFormula res = new StringFormula(compiler);
		res.setText(token);
		return res;
	}

}
// end of file
