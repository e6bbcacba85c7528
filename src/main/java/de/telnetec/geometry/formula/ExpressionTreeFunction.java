/*
 * Turns the unevaluated argument formula into a nested list that describes its syntax tree.
 * evaluate hands args[0] itself to toTree, which recurses through child formulas. Number literals
 * become their value, variable references become their source text as a string, and strings pass
 * through unchanged. List constructors, nodes of type 6 and function calls each become a
 * two-element list: a name string, then a list of their converted children. Anything else gives
 * the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.List;

@CindyScriptFunction(a = "expressiontree", b = 1)
public class ExpressionTreeFunction extends FormulaNode {

	public ExpressionTreeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	/**
	 * Recursion stops at numbers, variable references and strings, so the output nests exactly as
	 * deep as f. Example: a list formula with children 1 and x gives ["list", [1, "x"]].
	 */
	public Expression toTree(Expression f) {
		System.err.println("TYP: " + f.getType());
	    System.err.println(f);
	    System.err.println(f.getClass());

		if (f instanceof NumberLiteral) {
	        return ((NumberLiteral) f).value;
	    } else if (f instanceof VariableRef) {
	        StringFormula node = new StringFormula(compiler);
	        node.setText(((VariableRef) f).getCode());
	        return node;
	    } else if (f instanceof ListFunction) {
	        ListValue array = new ListValue();

	        StringFormula name = new StringFormula(compiler);
	        name.setText("list");
	        array.add(name);

	        ListValue al = new ListValue();
	        Formula a[] = ((ListFunction) f).args;
	        for (Formula i : a) {
	            al.add(toTree(i));
	        }
	        array.add(al);

	        return array;
	    } else if (f.getType() == Expression.STRING) {
	        return f;
	    } else if (f.getType() == 6) {
	        ListValue array = new ListValue();

	        StringFormula name = new StringFormula(compiler);
	        name.setText(((FormulaNode) f).getText());
	        array.add(name);

	        ListValue al = new ListValue();
	        Formula a[] = ((FormulaNode) f).args;
	        for (int i = 0; i < a.length; i++) {
	            al.add(toTree(a[i]));
	        }
	        array.add(al);

	        return array;
	    } else if (f.getType() == Expression.FUNCTION) {
	        ListValue array = new ListValue();

	        StringFormula name = new StringFormula(compiler);
	        name.setText(((FunctionBase) f).getFormula().getText());
	        array.add(name);

	        ListValue al = new ListValue();
	        List a = ((FunctionBase) f).getArguments();
	        for (int i = 0; i < a.size(); i++) {
	            al.add(toTree((Formula) a.get(i)));
	        }
	        array.add(al);

	        return array;
	    } else
	        return ComplexConstants.EMPTY;
	}

	@Override
	public Expression evaluate() {
		// The argument formula is passed unevaluated, so the tree mirrors how the argument was
		// written rather than its value.
		return toTree(args[0]);
	}
	

}
