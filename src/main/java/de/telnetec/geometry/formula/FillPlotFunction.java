/*
 * Plots a function of one variable as a filled area: at each sample across the horizontal range it
 * draws a segment between the axis and the function value, colored by the value's sign or by
 * option formulas. evaluate picks the sampling variable, enters its scope and tests the argument
 * once; only a numeric result leads to drawPlot. drawPlot reads the options, takes the range and
 * step from the Euclidean port, then calls drawSegments and, in graph mode, drawGraphSegments.
 * Both assign cursor to x for each sample, so x must be entered before them and left after.
 * readOptions saves the graphics state and drawPlot restores it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortRegistry;

import java.util.ArrayList;

/**
 * The fillplot function draws a boundary area.
 *
 */
@CindyScriptFunction(name = "fillplot", arity = 1)
public class FillPlotFunction extends FormulaFunction {
	/**
	 * Sample value assigned to x; it is changed in place with setReal for each sample.
	 */
	protected Complex cursor = new Complex();

	protected boolean visible = true;

	/**
	 * Set by readOptions when color or alpha is a formula to evaluate again for each sample rather
	 * than a constant.
	 */
	protected boolean colorIsDynamic, alphaIsDynamic;
	/**
	 * Line colors for positive and negative values; both start light grey and are replaced by
	 * color, pluscolor or minuscolor.
	 */
	protected Vec positiveColor = new Vec(0.8, 0.8, 0.8);
	protected Vec negativeColor = new Vec(0.8, 0.8, 0.8);
	/**
	 * Endpoints reused for every drawn segment.
	 */
	protected Vec segA = new Vec(0, 0, 0);
	protected Vec segB = new Vec(0, 0, 0);

	// range of the plot
	protected double houseStart, houseEnd;
	/**
	 * Variable the argument is sampled over, chosen again by findVariable on each evaluate.
	 */
	protected ClockedNode x;

	double CSX = 1.0;
	boolean graphMode = false;
	/**
	 * Previous sample in drawGraphSegments; null before the first sample, which isValidPoint
	 * rejects.
	 */
	Expression lastValue = null;
	/**
	 * Formulas run by applyDynamicStyle while the dynamic flags are set; EMPTY until readOptions
	 * stores one.
	 */
	private Formula alphaFormula = ComplexConstants.EMPTY;
	private Formula colorFormula = ComplexConstants.EMPTY;
	/**
	 * col is the line color set before any sign or dynamic color; col2 is the outline color, set
	 * by a list graph option.
	 */
	private Vec col = new Vec(0.80, 0.80, 0.80);
	private Vec col2 = new Vec(0, 0, 0);

	public FillPlotFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		x = findVariable();
		x.enter();
		// A fixed sample value is bound only to test whether the argument gives a number; a
		// non-numeric result draws nothing.
		cursor.setReal(14.457);
		x.assign(cursor);

		final Expression result = args[0].evaluate();
		if (result.getType() == Expression.NUMBER) {
			drawPlot();
		}
		// leave runs on both paths and matches the enter above.
		x.leave();
		return ComplexConstants.EMPTY;

	}

	/**
	 * Collects the identity nodes of the argument and uses a single node directly. With several
	 * nodes the order is: a node named #, then the first whose current value is dirty, then x, y,
	 * t and z by name, then the compiler's default variable. For a*x + b with a and b bound, x is
	 * chosen in the dirty pass if it is unbound, otherwise in the name pass.
	 */
	protected ClockedNode findVariable() {
		final ArrayList nodes = new ArrayList();
		args[0].identityNodes(nodes);
		if (nodes.size() == 1) {
			return (ClockedNode) nodes.get(0);
		}

		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if ("#".equals(cn.name)) {
				return cn;
			}
		}

		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if (cn.evaluate().isDirty()) {
				return cn;
			}
		}
		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if ("x".equals(cn.name)) {
				return cn;
			}
		}
		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if ("y".equals(cn.name)) {
				return cn;
			}
		}
		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if ("t".equals(cn.name)) {
				return cn;
			}
		}
		for (final Object node : nodes) {
			final ClockedNode cn = (ClockedNode) node;
			if ("z".equals(cn.name)) {
				return cn;
			}
		}

		return compiler.symbols.defaultVariable;
	}

	private void drawPlot() {
		minX = 1.0;

		// --- Defaults
		visible = true;
		// Stays 1 when no Euclidean port exists; otherwise it is replaced by the per-pixel step
		// below.
		double stepX = 1;

		// --- process options
		x.assign(ComplexConstants.EMPTY);
		readOptions();

		// --- bereite Zeichnen vor
		compiler.getDrawBuffer().setLineColor(col);
		compiler.getDrawBuffer().setLineSize(1);

		final PortRegistry portRegistry = compiler.getConstruction().portRegistry;

		// Every Euclidean port overwrites the range and the step, so the last port found decides
		// them.
		for (int i = 0; i < portRegistry.getPortCount(); i++) {
			if (portRegistry.getPort(i) instanceof EuclideanPort euclideanPort) {

				// Each bound is multiplied by a unit axis and normalized, and its x or y gives the
				// visible limit.
				leftBound.set(euclideanPort.boundLeft).multiplyQuaternion(Vec.UNIT_Y).normalizeThird();
				rightBound.set(euclideanPort.boundRight).multiplyQuaternion(Vec.UNIT_Y).normalizeThird();
				bottomBound.set(euclideanPort.boundBottom).multiplyQuaternion(Vec.UNIT_X).normalizeThird();
				topBound.set(euclideanPort.boundTop).multiplyQuaternion(Vec.UNIT_X).normalizeThird();

				houseStart = leftBound.x;
				houseEnd = rightBound.x;
				minY = -bottomBound.y;
				maxY = -topBound.y;

				final double pixelLimit = euclideanPort.getWidth() + 1;

				// With minX at 1 this is one step per pixel: a range from -5 to 5 on a port 499
				// pixels wide gives 10 / 500 = 0.02.
				stepX = minX * (houseEnd - houseStart) / pixelLimit;
				CSX = (houseEnd - houseStart) / pixelLimit;
			}

		}

		// The start and stop options override the range taken from the port.
		if (hasStart) {
			houseStart = start;
		}

		if (hasEnd) {
			houseEnd = end;
		}

		// Clears the graph state and evaluates once at the start of the range; that result is not
		// used.
		lastValue = null;
		cursor.setReal(houseStart);
		x.assign(cursor);
		args[0].evaluate();

		drawSegments(stepX);

		compiler.getDrawBuffer().setLineColor(col2);
		if (graphMode) {
			drawGraphSegments(stepX);
		}

		// Matches the gsave in readOptions and undoes the alpha, color and line settings made for
		// this plot.
		compiler.getDrawBuffer().grestore();
	}

	/**
	 * Samples from houseStart + stepX up to houseEnd + stepX and clamps the last sample to
	 * houseEnd, so the right end is reached. For 0 to 1 with step 0.3 the positions are 0.3, 0.6,
	 * 0.9, then 1.2 clamped to 1.0. Only real numeric results are drawn.
	 */
	protected void drawSegments(final double stepX) {
		for (double filled = houseStart + stepX; filled <= houseEnd + stepX; filled += stepX) {
			double position = filled;
			if (position > houseEnd) {
				position = houseEnd;
			}

			cursor.setReal(position);
			x.assign(cursor);
			final Expression result = args[0].evaluate();
			if (isValidPoint(result)) {
				drawSegment(cursor, result);
			}

		}
	}

	/**
	 * Draws the outline as a chain of segments between consecutive samples, starting from the
	 * value at houseStart; a segment is skipped when either end is not a real number.
	 */
	protected void drawGraphSegments(final double stepX) {
		cursor.setReal(houseStart);
		x.assign(cursor);
		Expression value = args[0].evaluate();
		compiler.getDrawBuffer().setLineSize(thickness);
		for (double filled = houseStart + stepX; filled <= houseEnd + stepX; filled += stepX) {
			lastValue = value;
			double position = filled;
			if (position > houseEnd) {
				position = houseEnd;
			}

			cursor.setReal(position);
			x.assign(cursor);
			value = args[0].evaluate();

			if (isValidPoint(value) && isValidPoint(lastValue)) {
				drawDoubleSegment(cursor, value, lastValue, stepX);
			}
		}
	}

	/**
	 * Only non-null numeric values that are nearly real pass, so undefined or complex samples
	 * leave gaps.
	 */
	protected boolean isValidPoint(final Expression value) {
		return (value != null) && (value.getType() == Expression.NUMBER) && ((Complex) value).isNearlyReal();
	}

	private void drawSegment(final Complex cursorA, final Expression value) {
		final Complex result = (Complex) value;
		if (visible) {
			if (colorIsDynamic || alphaIsDynamic) {
				applyDynamicStyle();
			} else {
				// A value of exactly zero keeps the line color set by the previous sample.
				if (result.real > 0) {
					compiler.getDrawBuffer().setLineColor(positiveColor);
				}
				if (result.real < 0) {
					compiler.getDrawBuffer().setLineColor(negativeColor);
				}
			}

			// segA pairs the sample position with a zero value and segB pairs it with the negated
			// result, giving the segment for this sample.
			segA.setComplex(cursorA.real, cursorA.imag, 0, 0, 1, 0);
			segB.setComplex(cursorA.real, cursorA.imag, -result.real, -result.imag, 1, 0);
			this.compiler.getDrawBuffer().drawSegmentPair(segA, segB, false, null);
		}
	}

	protected void drawDoubleSegment(final Complex cursorA, final Expression value, final Expression theLastValue,
			final double stepX) {
		final Complex result = (Complex) value;
		final Complex lastValue2 = (Complex) theLastValue;

		if (visible) {
			// The left end is placed at the cursor position minus stepX.
			segA.setComplex(cursorA.real - stepX, cursorA.imag, -lastValue2.real, -lastValue2.imag, 1, 0);
			segB.setComplex(cursorA.real, cursorA.imag, -result.real, -result.imag, 1, 0);
			this.compiler.getDrawBuffer().drawSegmentPair(segA, segB, false, null);
		}
	}

	/**
	 * The formulas are evaluated at the current sample, because x still holds cursor; a result of
	 * the wrong type keeps the previous style.
	 */
	protected void applyDynamicStyle() {
		if (colorIsDynamic) {
			final Expression ecol = colorFormula.evaluate();
			if (ecol.getType() == Expression.LIST && ((ListValue) ecol).isVector3()) {
				compiler.getDrawBuffer().setLineColor((Vec) ecol.asExpression());
			}

		}

		if (alphaIsDynamic) {
			final Expression ecol = alphaFormula.evaluate();
			if (ecol.getType() == Expression.NUMBER) {
				compiler.getDrawBuffer().setAlpha(((Complex) ecol).real);
			}
		}

	}

	/**
	 * saves the graphics state and reads the options
	 */
	private void readOptions() {
		// The state saved here is restored at the end of drawPlot.
		compiler.getDrawBuffer().gsave();

		// The flags are reset on each call, but a stored formula stays until it is replaced.
		colorIsDynamic = false;
		alphaIsDynamic = false;

		for (int i = 0; i < getExtras().size(); i++) {
			final OptionArgument arg = getExtras().get(i);
			final String name = arg.getName22();
			final Expression value = arg.args[0].evaluate();

			if ("alpha".equals(name)) {
				if (value.getType() == Expression.NUMBER) {
					compiler.getDrawBuffer().setAlpha(value.getAngle());
				} else {
					if (!arg.args[0].isDirty()) {
						alphaFormula = arg.args[0];
						alphaIsDynamic = true;
					}
				}
			} else if ("color".equals(name)) {
				// A constant 3-vector sets the draw color and both sign colors; a non-dirty
				// formula becomes per-sample instead. Options apply in order, so color after
				// pluscolor overrides it.
				if (value.getType() == Expression.LIST && ((ListValue) value).isVector3()) {
					compiler.getDrawBuffer().setColor((ListValue) value);
					positiveColor.setFromFormula((ListValue) value);
					negativeColor.setFromFormula((ListValue) value);
				} else {
					if (!arg.args[0].isDirty()) {
						colorFormula = arg.args[0];
						colorIsDynamic = true;
					}
				}
			} else if ("pluscolor".equals(name)) {
				if (value.getType() == Expression.LIST && ((ListValue) value).isVector3()) {
					positiveColor.setFromFormula((ListValue) value);
				}
			} else if ("minuscolor".equals(name)) {
				if (value.getType() == Expression.LIST && ((ListValue) value).isVector3()) {
					negativeColor.setFromFormula((ListValue) value);
				}
			} else if ("stop".equals(name)) {
				end = value.getAngle();
				hasEnd = true;
			} else if ("start".equals(name)) {
				start = value.getAngle();
				hasStart = true;
			} else if ("size".equals(name)) {
				thickness = value.getAngle();
			} else if ("graph".equals(name)) {
				// A list turns graph mode on and gives the outline color; any other value sets
				// graph mode from isVariable.
				if (value.getType() == Expression.LIST) {
					graphMode = true;
					col2.setFromFormula((ListValue) value);
				} else
					graphMode = value.isVariable();

			}
		}

	}

	/**
	 * Reused vectors for the port bounds computed in drawPlot.
	 */
	private final Vec bottomBound = new Vec(0, 0, 0);
	private final Vec topBound = new Vec(0, 0, 0);
	/**
	 * Outline width for drawGraphSegments, taken from the size option.
	 */
	double thickness = 1.0;
	private final Vec leftBound = new Vec(0, 0, 0);
	private final Vec rightBound = new Vec(0, 0, 0);
	private double minY;
	private double maxY;
	private boolean hasStart;
	private boolean hasEnd;
	private double start;
	private double end;
	private double minX;
}
