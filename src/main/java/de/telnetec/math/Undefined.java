package de.telnetec.math;

import de.telnetec.geometry.formula.FormulaNode;

/**
 * The undefined value (type 0): the result of a script expression that has no value. As a
 * formula node it evaluates to itself.
 */
public final class Undefined extends FormulaNode {

	public static final Undefined INSTANCE = new Undefined();

	private Undefined() {
		super(null);
	}

	@Override
	public int getType() {
		return UNDEFINED;
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public boolean isUndefined() {
		return true;
	}

	/** The one shared instance keeps no parsed node's code. */
	@Override
	public void drawTo(de.telnetec.toolkit.SourceText newCode) {
	}
}
