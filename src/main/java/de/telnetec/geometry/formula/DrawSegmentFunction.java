/*
 * Implements draw with two arguments. Both arguments must evaluate to lists, which are read into
 * start and end vectors; an undefined vector ends the call without drawing. Otherwise
 * applyProperties applies the options, calling saveGraphics before each change to the draw buffer.
 * Both vectors then have their imaginary parts negated, and drawSegment receives start, end and an
 * offset vector derived from both points. endDrawing then restores graphics state, and every path
 * returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "draw", argCount = 2)
public class DrawSegmentFunction extends FormulaNode {

	public DrawSegmentFunction(CindyScriptCompiler cf) {
		super(cf);
	}

	private Vec startVec = new Vec(0, 0, 0);
	private Vec endVec = new Vec(0, 0, 0);
	private Vec offsetVec = new Vec(0, 0, 0);
	private Vec tmpVec = new Vec(0, 0, 0);

	@Override
	public Expression evaluate() {

		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;
		if (args[1].isDirty())
			return ComplexConstants.UNDEFINED;

		Expression l1 = evaluateArg(args[0]);
		Expression l2 = evaluateArg(args[1]);

		// type 14: list
		if (l1.getType() != Expression.LIST || l2.getType() != Expression.LIST) {
			emit();
			return ComplexConstants.UNDEFINED;
		}

		startVec.setFromFormula((ListValue) l1);
		endVec.setFromFormula((ListValue) l2);
		// Returning here happens before applyProperties, so no graphics state has been saved yet
		// that would need restoring.
		if (startVec.isUndefined() || endVec.isUndefined())
			return ComplexConstants.UNDEFINED;

		applyProperties();

		startVec.negateImaginary();
		endVec.negateImaginary();

		tmpVec.set(startVec).normalizeThird();
		// The offset is the sum of the normalizeThird copies of both endpoints, rescaled with
		// normalizeMax; tmpVec keeps startVec itself untouched.
		offsetVec.set(endVec).normalizeThird().add(tmpVec).normalizeMax();

		compiler.getDrawBuffer().drawSegment(startVec, endVec, offsetVec);

		endDrawing();

		return ComplexConstants.UNDEFINED;
	}

	private void endDrawing() {
		restoreGraphics();
	}

	private void applyProperties() {
		graphicsSaved = false;
		double dashing = 0;
		int dashType = -1;
		// Each option matches at most one branch of the else-if chain, and an option whose value
		// has the wrong type is ignored.
		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument curr = getExtras().get(i);

			String id = curr.getName22();

			Expression s1 = curr.args[0].evaluate();

			// type codes: 2 number, 14 list
			if (id.equals("size") && s1.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) s1).real);
			}
			else if (id.equals("linesize") && s1.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) s1).real);
			}
			else if (id.equals("alpha") && s1.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(((Complex) s1).real);
			}

			else if (id.equals("color") && s1.getType() == Expression.LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColor((ListValue) s1);
			}
			else if (id.equals("linecolor") && s1.getType() == Expression.LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColor((ListValue) s1);
			}

			else if (id.equals("dashing") && s1.getType() == Expression.NUMBER) {
				saveGraphics();
				dashing = s1.getAngle();
				compiler.getDrawBuffer().setLineDash(dashing);
			}

			else if (id.equals("dashtype") && s1.getType() == Expression.NUMBER) {
				saveGraphics();
				dashType = (int) s1.getAngle();
				// After truncation, dash types outside 1 to 4 become 0, so 2.9 sends 2 and 7 sends
				// 0.
				if (dashType < 1 || dashType > 4)
					dashType = 0;
				compiler.getDrawBuffer().setDashType(dashType);

			}
			else if (id.equals("dashpattern") && s1.getType() == Expression.LIST
							&& ((ListValue) s1).isNumberList()) {
				saveGraphics();
				ListValue pattern = ((ListValue) s1);

				int size = pattern.size();
				// An odd-length pattern gets one extra slot, filled with its first entry, so
				// [4,2,1] becomes [4,2,1,4].
				if (pattern.size()%2 != 0) {
					size++;
				}

				float[] com = new float[size];
				for (int p = 0; p < pattern.size(); p++)
					com[p] = (float) ((Complex) pattern.get(p)).real;
					if (pattern.size()%2 != 0) {
						//dirty hack to get an even pattern array
						com[size-1] = com[0];
					}

				compiler.getDrawBuffer().setDashPattern(com);
			}
		}

		// Dash type 2 is set only when dashing is positive and no dashtype option matched, leaving
		// dashType at -1.
		if (dashing > 0 && dashType == -1) {
			compiler.getDrawBuffer().setDashType(2.0);
		}
	}

}
