/*
 * Draws one point-like value with optional styling. Before drawing, applyStyle reads the "size",
 * "alpha" and "color" options; at the first one that applies, it saves the graphics state.
 * drawElement accepts three shapes: geometric point elements, plain point lists, and projective
 * point lists. restoreState undoes the styling only if a save happened. isDrawable and
 * isDrawableSegment let callers test a value against the same cases before drawing.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class StyledPointDrawer extends FormulaNode {

	public StyledPointDrawer(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	/**
	 * A scratch vector reused across calls. It is overwritten before each drawPoint, so nothing
	 * carries over between draws.
	 */
	Vec point = new Vec(0, 0, 0);
	Vec pointB = new Vec(0, 0, 0);
	Vec pointC = new Vec(0, 0, 0);
	Vec pointD = new Vec(0, 0, 0);
	
	protected void drawElement(Expression val) {
		Expression e = val;
		// A geometric point element is drawn from its coords.
		if (e.getType() == Expression.ELEMENT
				&& ((PGElement) e).isPointType()) {
			point.set(((PGPoint) e).coords);
			compiler.getDrawBuffer().drawPoint(point);
		} else if (e.getType() == Expression.LIST && ((ListValue)e).isPoint()) {
			((ListValue) e).fillPoint(point);
			compiler.getDrawBuffer().drawPoint(point);
		} else if (e.getType() == Expression.LIST && ((ListValue)e).isProjectivePoint()) {
			// A projective point is copied, its imaginary parts are negated, and it is scaled with
			// normalizeMax. It is drawn only when its kind is 0 or 1; any other value draws
			// nothing and raises no error.
			Vec ev = ((ListValue) e).getVec();
			point.set(ev);
			point.negateImaginary();
			point.normalizeMax();
			if (ev.kind == 1 || ev.kind == 0) {
				compiler.getDrawBuffer().drawPoint(point);
			}
		}
	}
	
	/**
	 * The same three cases as drawElement. For projective points, the kind test here is made on
	 * the list itself.
	 */
	public boolean isDrawable(Expression e) {
		if (e.getType() == Expression.ELEMENT && ((PGElement) e).isPointType()) {
			return true;
		}
		
		if (e.getType() != Expression.LIST) {
			return false;
		}
		
		ListValue list = (ListValue) e;
		if (list.isPoint()) {
			return true;
		}
		if (list.isProjectivePoint() && (list.kind == 1 || list.kind == 0)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A segment counts as drawable only if it has exactly two entries and both pass isDrawable. A
	 * list of any other length is rejected.
	 */
	public boolean isDrawableSegment(ListValue seg) {
		return (seg.size() == 2 && isDrawable(seg.get(0)) && isDrawable(seg.get(1)));
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return UNDEF;

		// The order matters. The style must be applied before the draw and undone after it, so
		// options from this call do not leak into later drawing.
		applyStyle();
		drawElement(evaluateArg(args[0]));
		restoreState();

		return UNDEF;
	}
	
	// Saves the graphics state once, before the first style option is applied.
	private boolean saveState(boolean saved) {
		// Only the first qualifying option calls gsave. Because the method always returns true,
		// the styled flag latches and later options skip the save.
		if (!saved) {
			compiler.getDrawBuffer().gsave();			
		}
		return true;
	}

	/**
	 * Records whether gsave ran during the current evaluation, so restoreState can issue exactly
	 * one matching grestore.
	 */
	boolean styled;
	
	protected void applyStyle() {
		// Cleared on every call, so a save from an earlier evaluation never triggers a restore
		// now.
		styled = false;
		
		// Each option's value is evaluated. Unknown keys, or values of the wrong type, are skipped
		// silently. For example, size:3 together with color:[1,0,0] gives one gsave and two
		// settings.
		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument option = getExtras().get(i);
			String key = option.getName();
			Expression val = option.args[0].evaluate();
			if (key.equals("size") && val.getType() == Expression.NUMBER) {
				styled = saveState(styled);
				compiler.getDrawBuffer().setLineSize(((Complex) val).real);
			}
			if (key.equals("alpha") && val.getType() == Expression.NUMBER) {
				styled = saveState(styled);
				compiler.getDrawBuffer().setAlpha(((Complex) val).real);
			}
			if (key.equals("color") && val.getType() == Expression.LIST) {
				styled = saveState(styled);
				compiler.getDrawBuffer().setColor((ListValue) val);				
			}
		}
	}
	
	/**
	 * Without a prior save there is no grestore, which keeps gsave and grestore calls balanced.
	 */
	protected void restoreState() {
		if (styled)
			compiler.getDrawBuffer().grestore();
	}

}
// end of file
