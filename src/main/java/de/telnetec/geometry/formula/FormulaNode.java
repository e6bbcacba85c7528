/*
 * Base formula node holding a text label, its arguments and a compound flag that makes describe
 * use infix form. It passes node collection down to every argument, and it reports a type mismatch
 * unless an argument already evaluates dirty. saveGraphics and restoreGraphics pair up so the draw
 * buffer is saved at most once and restored only if it was saved.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public class FormulaNode extends Formula implements Operator {

	private static final boolean ENABLED = true;

	protected boolean graphicsSaved;

	public FormulaNode(CindyScriptCompiler c) {
		super(c);
	}

	boolean compound;

	public boolean isCompound() {
		return compound;
	}

	public void setCompound(boolean compound) {
		this.compound = compound;
	}
	
	/**
	 * Compound nodes describe themselves as left, operator, right; args a and b with text "+" give
	 * a+b, so at least two args are needed.
	 */
	public String describe() {
		if (compound) {
			return args[0].describe() + getText() + args[1].describe();
		}
		return getText() + argsText();
	}

	public boolean isScalar() {
		return true;
	}

	public int getType() {
		return 6;
	}

	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setName(String text) {
		setText(text);
	}

	public void setInfix(boolean compound) {
		setCompound(compound);
	}

	/**
	 * Reports the arguments as not fitting this function.
	 */
	public void reportWrongArguments() {
		emit();
	}

	public void reportArgumentError() {
		emit();
	}
	
	public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> nodes, ArrayList<Formula> alreadyIn) {
		for (Formula p : args) {
				p.collectNodesInto(nodes, alreadyIn);
		}
		return nodes;
	}

	public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> nodes) {
		for (Formula p : args) {
				p.identityNodes(nodes);
		}
		return nodes;
	}

	/**
	 * Evaluates the arguments in order and returns without a warning at the first dirty result;
	 * only when none is dirty does it warn with the description and the text.
	 */
	public void emit() {
		for (Formula arg : args) {
			if (arg.evaluate().isDirty()) {
				return;
			}
		}
		warnTypeMismatch(describe(),getText());
	}

	/**
	 * The flag makes repeated calls issue one gsave, so a single restoreGraphics balances them.
	 */
	protected void saveGraphics() {
		if (!graphicsSaved) {
			compiler.getDrawBuffer().gsave();
		}
		graphicsSaved = true;
	}

	protected void saveStateOnce() {
		saveGraphics();
	}

	protected void restoreSavedState() {
		restoreGraphics();
	}

	protected void restoreGraphics() {
		if (graphicsSaved) {
			compiler.getDrawBuffer().grestore();
		}
		graphicsSaved = false;
	}

}
