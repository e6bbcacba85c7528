/*
 * Fills the area between two functions of the same variable. It reuses the one-argument plot and
 * replaces only its sampling steps. At each sample both arguments are evaluated and a segment
 * joins the two values, colored by the sign of their difference. In graph mode both graphs are
 * outlined. findVariable picks the sampling variable from the first argument only.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 *
 * The fillplot function with two arguments fills the area between two
 * function graphs.
 *
 */
@CindyScriptFunction(name = "fillplot", arity = 2)
public class FillPlotPairFunction extends FillPlotFunction {
	private ArrayList<Vec> pointList;

	public FillPlotPairFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected void drawSegments(final double stepX) {
		for (double filled = houseStart + stepX; filled <= houseEnd + stepX; filled += stepX) {
			double position = filled;
			if (position > houseEnd) {
				position = houseEnd;
			}

			cursor.setReal(position);
			x.assign(cursor);
			final Expression result = args[0].evaluate();
			// y is kept in a field so that drawGraphSegments can carry it forward as previousY.
			y = args[1].evaluate();
			if (isValidPoint(result) && isValidPoint(y)) {
				drawPairSegment(cursor, result, y);
			}
		}
	}

	/**
	 * Value of the second function at the previous sample, like lastValue for the first.
	 */
	Expression previousY = null;

	@Override
	protected void drawGraphSegments(final double stepX) {
		cursor.setReal(houseStart);
		x.assign(cursor);
		Expression value = args[0].evaluate();
		y = args[1].evaluate();
		compiler.getDrawBuffer().setLineSize(thickness);
		for (double filled = houseStart + stepX; filled <= houseEnd + stepX; filled += stepX) {
			lastValue = value;
			previousY = y;
			double position = filled;
			if (position > houseEnd) {
				position = houseEnd;
			}

			cursor.setReal(position);
			x.assign(cursor);
			value = args[0].evaluate();
			y = args[1].evaluate();

			if (isValidPoint(value) && isValidPoint(lastValue)) {
				drawDoubleSegment(cursor, value, lastValue, stepX);
			}
			// Each graph is outlined on its own, so a gap in one does not remove the other.
			if (isValidPoint(y) && isValidPoint(previousY)) {
				drawDoubleSegment(cursor, y, previousY, stepX);
			}
		}
	}

	Expression y;

	private void drawPairSegment(final Complex cursorA, final Expression value, final Expression Y) {
		final Complex result = (Complex) value;
		final Complex resultY = (Complex) Y;
		if (visible) {
			if (colorIsDynamic || alphaIsDynamic) {
				applyDynamicStyle();
			} else {
				// Example: values 3 and 1 give 2 > 0 and the positive color; equal values keep the
				// previous color.
				if (result.real - resultY.real > 0) {
					compiler.getDrawBuffer().setLineColor(positiveColor);
				}
				if (result.real - resultY.real < 0) {
					compiler.getDrawBuffer().setLineColor(negativeColor);
				}

			}
			// segA holds the second function's value and segB the first's, both at the same
			// position.
			segA.setComplex(cursorA.real, cursorA.imag, -resultY.real, -resultY.imag, 1, 0);
			segB.setComplex(cursorA.real, cursorA.imag, -result.real, -result.imag, 1, 0);

			this.compiler.getDrawBuffer().drawSegmentPair(segA, segB, false, null);
		}
	}
}
