/*
 * Tree node that is itself a script string value, holding its text in a field that the
 * constructor, setText or setValue set. Calculating the node returns the node, and its display
 * text and simpleName are the raw text, while describe wraps it in quotes. Adding another
 * StringFormula makes a new node with the joined text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public class StringFormula extends FormulaNode implements Expression {

    @Override
    public String toDisplayString(GeometryFormat form) {
        return toDisplay();
    }

	public StringFormula(CindyScriptCompiler compilerContext, String text) {
		super(compilerContext);
        setText(text);
	}

    public StringFormula(CindyScriptCompiler compilerContext) {
        super(compilerContext);
    }

    /**
     * Empty by default, so the one-argument constructor gives an empty string.
     */
    String text = "";

    
    @Override
    public int getType() {
        return STRING;
    }
    
    @Override
    public String toString() {
        return "FormulaString: " + toDisplay();
    }

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	// orders strings lexicographically
	@Override
	public boolean isSameAs(Expression f1) {
		
		if (f1.getType() == Expression.STRING) {
            // The cast assumes every value of type STRING is a StringFormula.
            String t2 = ((StringFormula)f1).text;
			// True only when this text sorts strictly before the other: "a" against "b" gives
			// true, "b" against "a" or equal strings give false.
			return  text.compareTo(t2) < 0;
			
		}
		
		return false;
	}

	@Override
	public String toDisplay() {
	    return text;
	}

	@Override
	public String toText() {
	    return text;
	}
    
    @Override
    public Expression asExpression() {
        return this;
    }
    
    @Override
    public Expression calculate() {
        // The node is its own value, so evaluating a string yields the same object.
        return this;
    }

    @Override
    public String simpleName() {
        // printTree prints the text itself instead of the class name.
        return text;
    }

	@Override
	public Expression copy() {
        return this;
    }
    
    @Override
    public String describe() {
        return "\"" + text + "\"";
    }

    @Override
    public Expression plusExpression(Expression other) {

        if (other instanceof StringFormula) {
            // "ab" plus "cd" gives a new node "abcd" using this node's compiler; any other operand
            // gives UNDEFINED.
            return new StringFormula(compiler,  text.concat(((StringFormula)other).text));
        }
        
        return ComplexConstants.UNDEFINED;
    }
    
    public void setValue(String text) {
        setText(text);
    }

    /**
     * The text of a string is its value.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

}
