/*
 * Script function drawcurves that plots up to ten values as scrolling line graphs, one row each.
 * Each curve keeps a ring buffer of past real parts. beginPolys advances the shared write index
 * once per frame. drawPoint stores the new value at that index, lets updateRange compute the row's
 * bounds into the shared CurveRange, then draws the line, its label and optionally the bounds. A
 * curve's buffer and stored bounds are refilled whenever the sketch revision differs from the one
 * recorded for it, and readParameters resets colors, labels and flags before applying the options
 * in order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "drawcurves", argCount = 2)
public class DrawCurves extends GridPlotFunction {
	int pointCount = 500;

	/**
	 * Ten ring buffers of 505 slots; the write index never passes pointCount, and the width option
	 * is capped at 500, so a width set by that option keeps indexes inside the array.
	 */
	double[][] histories = new double[10][pointCount + 5];
	/**
	 * Per-curve stored bounds: the running extremes in peek mode and the configured range in fixed
	 * mode. As updateRange and readParameters use them, this array holds the upper bound and max
	 * holds the lower one.
	 */
	double[] min = new double[10];
	double[] max = new double[10];

	/**
	 * Default colors set by beginRows; a non-null entry in overrideColors, filled from the colors
	 * option, takes precedence in drawPoint.
	 */
	Vec[] curveColors = new Vec[10];
	Vec[] overrideColors = new Vec[10];

	static final int RANGE_AUTO = 0;
	static final int RANGE_PEEK = 1;
	static final int RANGE_FIXED = 2;
	/**
	 * Per-curve scaling mode for updateRange; readParameters never resets these, so a mode
	 * persists until an option changes it.
	 */
	int[] rangeModes = { RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO,
			RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO,
			RANGE_AUTO };
	String[] labels = { "", "", "", "", "", "", "", "", "", "" };

	boolean showRanges = false;

	int pointIndex = 0;
	int frameCounter = 0;

	/**
	 * drawPoint refills a curve whenever its entry differs from the sketch's current revision.
	 */
	public int[] lastRevision = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	public DrawCurves(CindyScriptCompiler compiler) {
		super(compiler);
		for (int i = 0; i < curveColors.length; i++) {
			curveColors[i] = new Vec(0, 0, 0);
		}
	}

	@Override
	protected void beginRows(int count) {
		for (int i = 0; i < count; i++) {
			// Hues are spread evenly over the rows, e.g. count 4 gives 0, 0.25, 0.5 and 0.75, and
			// each color is then scaled by 0.6; count must not exceed the ten color slots.
			curveColors[i].setHue(i / (double) count).multiply(0.6);
		}
	}

	/**
	 * Half the padding added when a range is narrower than 2 * eps, so in auto and peek modes
	 * normalize never divides by a zero width.
	 */
	double eps = 0.001;

	/**
	 * Fills the first 500 slots with the value so the curve restarts flat, resets both stored
	 * bounds to it and records the current revision.
	 */
	protected void initCurve(int idx, Complex value) {
		double val = value.real;
		for (int i = 0; i < 500; i++) {
			histories[idx][i] = val;
		}

		min[idx] = val;
		max[idx] = val;
		lastRevision[idx] = context.getSketch().revision;
	}

	@Override
	protected void beginPolys() {
		// The write index runs from 0 up to pointCount inclusive, then wraps: with pointCount 3 it
		// goes 1, 2, 3, 0, 1.
		pointIndex++;
		frameCounter++;

		if (pointIndex > pointCount) {
			pointIndex = 0;
		}
	}

	/**
	 * Maps min to 0 and max to 1: with min 2 and max 6, v = 5 gives 0.75.
	 */
	double normalize(double v, double min, double max) {
		return (v - min) / (max - min);
	}

	/**
	 * Shared scratch bounds, recomputed by updateRange for each curve just before that curve is
	 * drawn.
	 */
	CurveRange range = new CurveRange(this);

	@Override
	protected void drawPoint(int segIndex, Complex p1, int rowCount, int rowHeight) {
		if (lastRevision[segIndex] != context.getSketch().revision) {
			initCurve(segIndex, p1);
		}

		// The color and line size set below stay inside this save/restore pair.
		context.getRenderer().gsave();

		if (overrideColors[segIndex] != null) {
			context.getRenderer().setLineColor(overrideColors[segIndex]);
		} else {
			context.getRenderer().setLineColor(curveColors[segIndex]);
		}

		// The ring buffer length follows the current plot width, so one entry maps to one
		// horizontal pixel.
		pointCount = width;
		// The curve spans 90% of the row height, with a border of 5% of that: height 40 gives 36
		// and 1.8.
		double fontheight = height * 0.9;
		double border = fontheight * 0.05;

		// Stored before updateRange so the newest value is part of the computed bounds.
		histories[segIndex][pointIndex] = p1.real;

		updateRange(segIndex, p1);

		drawSegments(rowHeight, segIndex, border, fontheight);
		drawText(segIndex, rowHeight, border);
		drawRangeLabels(rowHeight, segIndex, border);

		context.getRenderer().grestore();
	}

	private void drawSegments(int rowHeight, int segIndex, double border, double fonth) {
		context.getRenderer().setLineSize(2.0);
		// Each step joins two consecutive history entries at columns left - 1 and left. Adding
		// pointCount keeps the index non-negative before the modulo. With width and pointCount 100
		// and pointIndex 10, ppcount 2 reads slots 11 and 12, so the plot starts just past the
		// write index and wraps round the buffer.
		for (int ppcount = 2; ppcount < width; ppcount++) {

			double left = ppcount - 1;
			// Vertical offset of this curve's row: with rowHeight 3, segIndex 0, height 40 and
			// border 1.8, top is -81.8, and the drawn y runs from 81.8 at the lower bound to 117.8
			// at the upper.
			double top = -(rowHeight - segIndex - 1) * height - border;

			context.getRenderer().setOrigin(origin);
			context.getRenderer().drawAbsSegment(
					left - 1,
					-(top - fonth
							* normalize(
									histories[segIndex][(pointIndex + ppcount - width - 1 + pointCount)
											% pointCount], range.min,
									range.max)),
					left,
					-(top - fonth
							* normalize(
									histories[segIndex][(pointIndex + ppcount - width + pointCount)
											% pointCount], range.min,
									range.max)));
		}
	}

	/**
	 * Draws the upper bound, then the lower bound, at x = width - 3, only when showRanges is set.
	 * With the same top as drawSegments, cut to an int, the lower label lands at -(int) top, e.g.
	 * 81 for top -81.8, and the upper at height - fontHeight - 4 - (int) top.
	 */
	private void drawRangeLabels(int rowHeight, int segIndex, double border) {
		if (showRanges) {
			int fontHeight = (int) context.getRenderer().getTextSize();

			context.getRenderer().setOrigin(origin);

			context.getRenderer().drawString(
					new Complex(range.max).toDisplayString(),
					-3 + width,
					height
							- fontHeight
							- 2
							- (int) (-(rowHeight - segIndex - 1) * height
									- border) - 2, 2);
			context.getRenderer().drawString(
					new Complex(range.min).toDisplayString(),
					-3 + width,
					height
							- fontHeight
							- 2
							- (int) (-(rowHeight - segIndex - 1) * height
									- border) - height + (fontHeight) + 2, 2);
		}
	}

	/**
	 * A non-empty label goes at x 3, two units past the row offset, e.g. y 83 for top -81.8.
	 */
	private void drawText(int i, int rowHeight, double border) {
		context.getRenderer().setOrigin(origin);

		if (!labels[i].isEmpty())
			context.getRenderer().drawString(labels[i], 3.0,
					-(int) (-(rowHeight - i - 1) * height - border) + 2, 0);
	}

	/**
	 * Fills the shared range for one curve by its mode; an unknown mode leaves it at 0 and 0.
	 */
	private void updateRange(int idx, Complex a) {
		range.min = 0;
		range.max = 0;

		switch (rangeModes[idx]) {
		case RANGE_AUTO:
			// Auto: bounds of the current value and every slot below pointCount; a flat history of
			// 2 yields 1.999 to 2.001 after padding.
			range.min = a.real;
			range.max = a.real;

			for (int i = 0; i < pointCount; i++) {
				if (range.min > histories[idx][i]) {
					range.min = histories[idx][i];
				}
				if (range.max < histories[idx][i]) {
					range.max = histories[idx][i];
				}
			}

			if (range.max - range.min < 2 * eps) {
				range.max += eps;
				range.min -= eps;
			}
			break;
		case RANGE_PEEK:
			// Peek: the scan starts from the stored bounds and writes them back, so the range only
			// widens until initCurve resets it.
			range.min = max[idx];
			range.max = min[idx];

			for (int i = 0; i < pointCount; i++) {
				if (range.min > histories[idx][i]) {
					range.min = histories[idx][i];
				}
				if (range.max < histories[idx][i]) {
					range.max = histories[idx][i];
				}
			}

			max[idx] = range.min;
			min[idx] = range.max;

			if (range.max - range.min < 2 * eps) {
				range.max += eps;
				range.min -= eps;
			}
			break;
		case RANGE_FIXED:
			// Fixed: the configured bounds are used as they are, without padding.
			range.min = max[idx];
			range.max = min[idx];
			break;
		default:
			break;
		}
	}

	@Override
	void readParameters() {
		saved = false;
		showBack = false;
		showRanges = false;
		hasHeight = false;

		shiftX = 0;
		shiftY = 0;

		for (int i = 0; i < 10; i++) {
			overrideColors[i] = null;
			labels[i] = "";
		}

		// value types: 1 boolean, 2 number, 13 string, 14 list
		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument m = getOptions().get(i);
			String name = m.getName22();

			Expression f = m.args[0].evaluate();

			if (name.equals("width")) {
				if (f.getType() == Expression.NUMBER) {
					// Truncated to an int and capped at 500, so the 505-slot histories hold one
					// entry per column.
					width = (int) ((Complex) f).real;

					if (width > 500)
						width = 500;
				}
			}
			if (name.equals("height")) {
				if (f.getType() == Expression.NUMBER) {
					height = (int) ((Complex) f).real;
					hasHeight = true;
				}
			}
			if (name.equals("border")) {
				if (f.getType() == Expression.BOOLEAN) {
					showBorder = ((Bool) f).value;
				}
			}
			if (name.equals("back")) {
				if (f.getType() == Expression.BOOLEAN) {
					showBack = ((Bool) f).value;
				}
			}
			// back also accepts a color list, which turns the background on as well.
			if (name.equals("back")) {
				if (f.getType() == Expression.LIST) {
					backColor.setFromList((ListValue) f);
					showBack = true;
				}
			}
			if (name.equals("backalpha")) {
				if (f.getType() == Expression.NUMBER) {
					backAlpha = ((Complex) f).real;
					showBack = true;
				}
			}
			// A single string applies to all ten curves; strings other than auto and peek change
			// nothing.
			if (name.equals("range") || name.equals("ranges")) {
				if (f.getType() == Expression.STRING) {
					String s = ((StringFormula) f).text;
					if (s.equals("auto")) {
						for (int j = 0; j < 10; j++)
							rangeModes[j] = RANGE_AUTO;
					}
					if (s.equals("peek")) {
						for (int j = 0; j < 10; j++)
							rangeModes[j] = RANGE_PEEK;
					}
				}
			}
			if (name.equals("range") || name.equals("ranges")) {
				if (f.getType() == Expression.LIST) {
					ListValue list = (ListValue) f;
					// Entries apply per curve, only the first ten are read, and entries of other
					// types keep that curve's mode.
					for (int j = 0; j < Math.min(10, list.size()); j++) {
						Expression o = list.get(j);
						if (o.getType() == Expression.STRING) {
							String s = ((StringFormula) o).text;
							if (s.equals("auto")) {
								rangeModes[j] = RANGE_AUTO;
							}
							if (s.equals("peek")) {
								rangeModes[j] = RANGE_PEEK;
							}
						}
						// A pair [a, b] fixes the range: a goes into max and b into min, which
						// updateRange reads back as lower a and upper b, so [-1, 1] scales -1 to 0
						// and 1 to 1.
						if (o.getType() == Expression.LIST && ((ListValue) o).isVec2()) {
							Vec2 rangeVec2 = ((ListValue) o).toVec2();
							rangeModes[j] = RANGE_FIXED;
							min[j] = rangeVec2.secondReal;
							max[j] = rangeVec2.firstReal;
						}
					}
				}
			}
			if (name.equals("colors")) {
				if (f.getType() == Expression.LIST) {
					ListValue list = (ListValue) f;
					for (int j = 0; j < Math.min(10, list.size()); j++) {
						Expression o = list.get(j);

						if (o.getType() == Expression.LIST) {
							// Non-list entries keep the null set above, so that curve falls back
							// to its hue color.
							overrideColors[j] = ((ListValue) o).toVec();
						}
					}
				}
			}
			if (name.equals("texts")) {
				if (f.getType() == Expression.LIST) {
					ListValue list = (ListValue) f;
					for (int j = 0; j < Math.min(10, list.size()); j++) {
						Expression o = list.get(j);
						if (o.getType() == Expression.STRING) {
							labels[j] = ((StringFormula) o).text;
						}
					}
				}
			}
			if (name.equals("showranges") || name.equals("showrange")) {
				if (f.getType() == Expression.BOOLEAN) {
					showRanges = ((Bool) f).value;
				}
			}
		}
	}
}
