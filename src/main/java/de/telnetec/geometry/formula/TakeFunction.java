/*
 * Implements indexed access on strings and lists with 1-based indices, where negative indices
 * count from the end. evaluate reads one element for a number index, or a list of elements for a
 * list of indices. It also looks up a named function when the root is a FunctionResolver and the
 * index is a string. assign replaces a single element, then writes the changed list back to the
 * variable, nested take or attribute that args[0] refers to. It recurses through a nested
 * TakeFunction, so the enclosing list is updated too.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "take", b = 2)
@CindyScriptOperator(a = "_", b = 50)
public class TakeFunction extends FormulaNode {

	public TakeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public void assign(Expression rhs) {
		Expression root = args[0].evaluate();
		ListValue list = root.toFormula();

		Expression indexArg = evaluateArg(args[1]); 

		if (root.getType() == Expression.STRING && indexArg.getType() == Expression.NUMBER) {
			StringFormula sf = (StringFormula) root;
			Complex index = (Complex) indexArg;

			// negative indices count from the end, script indices are 1-based
			int ind = (int) index.getRealPart();
			// Example: in "abc", index -1 becomes 3, and after the decrement 2, the last
			// character.
			if (ind < 0) ind = sf.text.length() + ind + 1;

			ind--;

			// Index 0 also fails here, because the decrement turns it into -1.
			if (ind < 0 || ind >= sf.text.length()) {
				reportError("String index " + ind + " out of range for " + sf.text);
				return;
			}

			// The character is replaced by the whole of rhs.toText(), so the string can grow.
			sf.text = sf.text.substring(0, ind) + rhs.toText() + sf.text.substring(ind + 1);
		} else if (list.getType() == Expression.LIST
				&& indexArg.getType() == Expression.NUMBER) {
			Complex index = (Complex) indexArg;
			int ind = (int) index.getRealPart();
			if (ind < 0) {
				ind = list.size() + ind + 1;
			}
					
			ind--;

			if (ind < 0 || ind >= list.size()) {
				reportError("Index " + ind + " out of range for list of length " + list.size());
				return;
			}

			// The change is made in the list returned by toFormula. The write-back that follows
			// carries it into whatever args[0] names.
			list.set(ind, rhs);
			if (args[0].getType() == 8) {
				((VariableRef) args[0]).setTop(list);
			} else if (args[0] instanceof TakeFunction) {
				((TakeFunction) args[0]).assign(list);
			} else if (args[0] instanceof AttributeFunction) {
			    ((AttributeFunction)args[0]).assign(list.copyElements());
	        }
		}
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		Expression root = args[0].evaluate();
		ListValue list = root.toFormula();

		Expression indexArg = evaluateArg(args[1]);

		if (root.getType() == Expression.STRING && indexArg.getType() == Expression.NUMBER) {
			StringFormula sf = (StringFormula) root;
			Complex index = (Complex) indexArg;

			int ind = (int) index.getRealPart();
			if (ind < 0) ind = sf.text.length() + ind + 1;

			ind--;

			if (ind < 0 || sf.text == null || ind >= sf.text.length()) {
				reportError("String index " + ind + " out of range for " + sf.text);
				return ComplexConstants.EMPTY;
			}

			StringFormula res = new StringFormula(compiler);
			res.text = String.valueOf(sf.text.charAt(ind));
			return res;
		} else if (list.getType() == Expression.LIST
				&& indexArg.getType() == Expression.NUMBER) {
			Complex index = (Complex) indexArg;
			int ind = (int) index.getRealPart();
			if (ind < 0) {
				ind = list.size() + ind + 1;
			}
			ind--;

			if (ind < 0 || ind >= list.size()) {
				reportError("Index " + ind + " out of range for list of length " + list.size());
				return ComplexConstants.EMPTY;
			}

			return list.get(ind);
		} else if (root.getType() == Expression.STRING
				&& indexArg.getType() == Expression.LIST) {
			StringFormula sf = (StringFormula) root;
			Complex index;
			ListValue sub = new ListValue();
			ListValue indices = (ListValue) indexArg;

			// checkAborted is polled once per index; when it reports an abort, the list gathered
			// so far is returned.
			for (int k = 0; k < indices.size(); k++) {
				if (checkAborted())
					break;

				Expression conv = indices.get(k);

				// Non-number or out-of-range indices fill their slot with the empty value, so the
				// output stays aligned with the indices. Example: "abc" with [1, 5, -1] gives
				// ["a", empty, "c"] and reports one error.
				if (conv.getType() == Expression.NUMBER) {
					index = (Complex)conv;
					int ind = (int) index.getRealPart();
					if (ind < 0)
						ind = sf.text.length() + ind + 1;
					ind--;
					System.err.println("IND" + ind);
					if (ind >= 0 && ind < sf.text.length()) {
						StringFormula single = new StringFormula(compiler);
						single.text = "" + sf.text.charAt(ind);

						sub.add(single);
					} else {
						reportError("String index " + ind + " out of range for " + sf.text);
						sub.add(ComplexConstants.EMPTY);
					}
				} else {
					sub.add(ComplexConstants.EMPTY);
				}
			}
			return sub;
		} else if (list.getType() == Expression.LIST
				&& indexArg.getType() == Expression.LIST) {
			Complex index;
			ListValue sub = new ListValue();
			ListValue indices = (ListValue) indexArg;

			for (int k = 0; k < indices.size(); k++) {

				if (checkAborted()) {
					break;
				}

				Expression conv = indices.get(k);

				if (conv.getType() == Expression.NUMBER) {
					index = (Complex)conv;
					int ind = (int) index.getRealPart();
					if (ind < 0) {
						ind = list.size() + ind + 1;
					}
					ind--;

					if (ind >= 0 && ind < list.size()) {
						sub.add(list.get(ind));
					} else {
						reportError("Index " + ind + " out of range for list of length " + list.size());
						sub.add(ComplexConstants.EMPTY);
					}
				} else {
					sub.add(ComplexConstants.EMPTY);
				}
			}

			return sub;
		} else if (root instanceof FunctionResolver && indexArg.getType() == Expression.STRING) {
			// A string index on a FunctionResolver root looks up a function by that name.
			return ((FunctionResolver) root).lookupFunction(((StringFormula) indexArg).getText());
		}

		// Any other pairing of root and index types emits and returns the empty value.
		emit();
		return ComplexConstants.EMPTY;
	}

}
