/*
 * Represents a script variable whose value lives on a shared VariableStack. enter and push add an
 * UNDEFINED scope entry, leave, pop and restore remove it, and assign and setTop overwrite the top
 * entry. evaluate reads the top value: with none, it falls back to a geometry element of the same
 * name, and a scalar value is evaluated in turn as a formula. depth counts nested evaluations, so
 * runaway self-reference stops at recursionLimit with a message. Two nodes are equal when they
 * share one stack.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

public class ClockedNode extends FormulaNode {

	private final VariableStack stack;

	/**
	 * Incremented on each evaluate and decremented on every return except the abort ones, where
	 * checkAborted resets it to zero instead.
	 */
	int depth = 0;
	
	static int recursionLimit = 250;
	
	/**
	 * The variable's name, as the plot functions read it.
	 */
	public final String name, symbol;

	public ClockedNode(CindyScriptCompiler c, VariableStack stack) {
		super(c);
		this.stack = stack;
		name = symbol = stack.getName();
	}

	public int getType() {
		return 8;
	}

	public void enter() {
		stack.pushNull();
	}
	
	public void leave() {
		stack.pop();
	}

	public void push() {
		enter();
	}

	public void pop() {
		leave();
	}

	public void restore() {
		leave();
	}

	public String getName() {
		return getVariableName();
	}

	/**
	 * The variable's current value, or null while it has none.
	 */
	public Expression getValue() {
		return stack.topOr(null);
	}

	public void assignInt(int index) {
		assign(index);
	}
	
	public boolean checkAborted() {
		if (super.checkAborted()) {
			depth = 0;
			return true;
		}
		// With the limit at 250, the 251st nested evaluate that has not yet returned aborts.
		if (depth > recursionLimit) {
			compiler.getPreferences().showMessage("Recursion limit "+recursionLimit+" reached by "+getVariableName());
			depth = 0;
			return true;
		}
		return false;
	}
	
	public Expression evaluate() {
		depth++;

		if (checkAborted()) {
			return ComplexConstants.UNDEFINED;
		}
		
		// A null top means no value was ever set, since pushNull pushes UNDEFINED and only the
		// base entry starts as null.
		Expression r = stack.topOr(null);
		if (r == null) {
			PGElement local = compiler.getGeometry().findElement(getVariableName());
			if (local != null) {
				depth--;
				// An element that has a value yields that value; otherwise the element itself is
				// the result.
				if (local.hasValue()) {
					return local.getValue();
				}
				return local;
			} 
			r = ComplexConstants.UNDEFINED;
		} else if (r.isScalar()) {
			// The scalar value is taken as a FormulaNode and given this node's extras as targets
			// before it is evaluated.
			FormulaNode f = ((FormulaNode)r);
			
			f.setTargets(getExtras());
			
			Expression res = f.evaluate();
			depth--;
			return res;
		}
		depth--;
		return r;
	}

	public Expression assign(Expression value) {
		return setTop(value.copyTyped());
	}

	public Expression setTop(Expression value) {
		stack.replaceTop(value);
		return value;
	}
	
	public void clearStack() {
		stack.clear();
	}

	/**
	 * A name counted 3 times gives "x 3"; a name with no count gives "x 0".
	 */
	public String simpleName() {
		Integer count = compiler.variableCounts.get(getVariableName());
		if (count == null) {
			return getVariableName()+" 0";
		}
		return getVariableName()+" "+count;
	}

	public boolean isUndefined() {
		return true;
	}

	public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> nodes, ArrayList<Formula> alreadyIn) {
		if (!nodes.contains(this)) {
			nodes.add(this);
		}
		return nodes;
	}

	public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> nodes) {
		// Only names absent from compiler.symbols are added, and each node at most once.
		if (!compiler.symbols.contains(getVariableName())) {
			if (!nodes.contains(this)) {
				nodes.add(this);
			}
		}
		return nodes;
	}

	public String toDisplay() {
		return getVariableName();
	}

	public String describe() {
		return getVariableName();
	}

	public String getVariableName() {
		return stack.getName();
	}

	UserFunction asUserFunction() {
		// Reads the base entry, below all pushed scopes.
		Expression bottom = stack.bottom();
		if (bottom instanceof UserFunction) {
			return (UserFunction) bottom;
		}
		return null;
	}

	public Formula replaceVars(ExpressionCopier copier) {
		Formula value = copier.lookup((VariableRef) this);
		return value;
	}

	/**
	 * Equality and hash both follow stack identity, so contains checks such as the one in
	 * collectNodesInto treat two nodes on one stack as the same.
	 */
	public boolean equals(Object o) {
		return (o instanceof ClockedNode && stack == ((ClockedNode)o).stack);
	}

	public int hashCode() {
		return stack.hashCode();
	}

	public String toString() {
		return getVariableName();
	}

	public void assign(int index) {
		assign(new Complex(index));
	}

}
