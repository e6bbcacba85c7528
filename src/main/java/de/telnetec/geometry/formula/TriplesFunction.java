/*
 * Implements "triples(list)". It returns every three-element combination of the list's entries, in
 * index order, each combination as a new list.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "triples", args = 1)
public class TriplesFunction extends FormulaNode {

	public TriplesFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return UNDEF;
		}
		Expression argn = args[0].evaluate().resolve();
		if (argn.getType() == Expression.LIST) {
			ListValue res = new ListValue();
			ListValue arg = (ListValue) argn;
			// The indices satisfy i < j < k, which gives n choose 3 triples in lexicographic
			// order. For example, [a, b, c, d] yields [a,b,c], [a,b,d], [a,c,d], [b,c,d]. A list
			// with fewer than three entries returns an empty list.
			for (int i = 0; i < arg.size()-2; i++) {
				Expression c0 = arg.get(i);
				for (int j = i+1; j < arg.size()-1; j++) {
					Expression c1 = arg.get(j);
					for (int k = j+1; k < arg.size(); k++) {
						Expression c2 = arg.get(k);
						ListValue tmp = new ListValue();
						tmp.add(c0);
						tmp.add(c1);
						tmp.add(c2);
						res.add(tmp);
					}
				}
			}
			return res;
		}
		
		emit();
		return UNDEF;
	}

}
// end of file
