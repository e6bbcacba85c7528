/*
 * A segment with arrow styling, given by start and end vectors. It publishes the ends as formula
 * values 39 and 40 and keeps a direction vector normalized by updateLine. It tests whether the
 * arrow is valid and whether a point lies between its ends. Saving writes the arrow attributes
 * after the inherited data, and saveState and loadState add the direction vector in the same
 * order. Scratch vectors are reused, and tmpPoint is static, so getPointAt shares one buffer
 * across every instance.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class PGArrowSegment
		extends PGSegment {

	public Vec start;

	public Vec end;
	/**
	 * Stays (0, 0, 1) until updateLine recomputes it from the ends.
	 */
	public Vec lineVector = new Vec(0, 0, 1);

	/**
	 * Scratch buffers for isValidArrow; they are overwritten on each call.
	 */
	private Vec tmpA = new Vec(0, 0, 0),
			tmpB = new Vec(0, 0, 0), tmpC = new Vec(0, 0, 0);
	private static Vec tmpPoint = new Vec(0, 0, 0);

	public boolean fixedEnds = false;

	@Override
	public Vector<Attribute> getProperties() {
		// The list is built once and cached, with the inherited clip-line attribute removed.
		if (properties == null) {
			properties = super.getProperties();
			properties.remove(CLIP_LINE);
		}
		return properties;
	}

	public PGArrowSegment(Dispatcher b) {
		super(b);
		arrowStyle = new ArrowAttributes(this, 0, 0, 0, 0);
	}

	@Override
	public int getPropertyType(String s) {
		// "begin" and "a" map to 39, "end" and "b" map to 40, and getFormulaValue maps those codes
		// back to the ends.
		if (s.equals("begin") || s.equals("a")) {
			return 39;
		} else if (s.equals("end") || s.equals("b")) {
			return 40;
		}
		return super.getPropertyType(s);
	}

	@Override
	public Expression getFormulaValue(int number) {
		switch (number) {
			case 39: // begin

				return getStart();
			case 40: // end

				return getEnd();
			default:
				return super.getFormulaValue(number);
		}
	}

	@Override
	public Vec getStart() {
		// Returns the field itself, so a caller that changes the vector moves the segment's start.
		return start;
	}

	@Override
	public Vec getEnd() {
		return end;

	}

	public void updateLine() {
		// Needs non-null start and end, and passes their z parts along with the vectors.
		lineVector.setFromEnds(start, end, start.z, end.z).normalizeMax();
	}

	@Override
	public boolean isValidArrow() {
		// A missing or zero direction can never form a valid arrow.
		if ((lineVector == null) || lineVector.isZero())
			return false;
		tmpA.set(lineVector).normalizeThird();
		tmpB.set(start).normalizeThird();
		tmpC.set(end).normalizeThird();

		boolean r = false;
		// Valid only when both products fall below -1e-9, in x and in y. For example, start.x 0,
		// end.x 2 and direction.x 3 give (0-3)*(3-2) = -3, which passes, while direction.x 1 gives
		// (0-1)*(1-2) = 1, which fails.
		if ((tmpB.x - tmpA.x) * (tmpA.x - tmpC.x) > -0.000000001 ||
				(tmpB.y - tmpA.y) * (tmpA.y - tmpC.y) > -0.000000001) {
		} else {
			r = true;
		}

		return r;
	}

	@Override
	public boolean coincidesWith(PGElement other) {
		// Ends may match in either orientation, so a reversed segment with the same points
		// coincides.
		return other instanceof PGArrowSegment &&
				(start.isNearlyEqual(((PGArrowSegment) other).start) &&
						end.isNearlyEqual(((PGArrowSegment) other).end) ||
						end.isNearlyEqual(((PGArrowSegment) other).start) &&
								start.isNearlyEqual(((PGArrowSegment) other).end));
	}

	@Override
	public boolean isSimilarTo(PGElement other) {
		// Similarity is only reported when allowSimilar is set, on top of the inherited test.
		return allowSimilar &&
				super.isSimilarTo(other);
	}

	/**
	 * @return a label for this object
	 */
	@Override
	public String getLabel(LabelAttributes re) {
		return "_";
	}

	@Override
	public void save(PrintWriter out) {
		super.save(out);

		getArrowAttributes().writeLineTo(out, toString());
	}

	@Override
	public void saveExtra(PrintWriter out, ParserHelper sph) {
		super.saveExtra(out, sph);
		arrowStyle.writeTo(out, toString());
	}

	@Load
	public String setArrowType(Complex arrowType, Complex arrowClass, Complex ratio, Complex mirror) {
		getArrowAttributes().setFromComplex(arrowType, arrowClass, ratio,
				mirror);
		// Returns the attributes' string form after they are set from the four loaded values.
		return getArrowAttributes().toString();
	}

	Vec tmpVecX = new Vec(0, 0, 0);
	Complex tmpComplexY = new Complex(), tmpComplexZ = new Complex();

	// tests whether a point on the line lies between start and end
	public boolean isPointOnArrow(Vec p) {
		// tmpVecX is the cross product of the inherited lineNormal with the unit z vector. The
		// result multiplies four triple products built from start, end, tmpVecX and p, and accepts
		// the point when the real part is below 1e-7, zero included.
		tmpVecX.setCross(lineNormal, Vec.UNIT_Z);

		tmpComplexY.productOf3Vec(start, lineNormal, tmpVecX)
				.multiplyBy(tmpComplexZ.productOf3Vec(start, lineNormal, p));
		tmpComplexY.multiplyBy(tmpComplexZ.productOf3Vec(end, lineNormal, tmpVecX));
		tmpComplexY.multiplyBy(tmpComplexZ.productOf3Vec(end, lineNormal, p));

		return tmpComplexY.real < 0.0000001;
	}

	@Override
	public String getTypeName() {
		return "S";
	}

	@Override
	public void setSettings(Defaults d) {
		super.setSettings(d);
		d.applyArrowStyle(getArrowAttributes());
	}

	@Override
	public void saveState(StateSink s) {
		super.saveState(s);
		// loadState reads this vector back after the inherited state, so both methods must keep
		// the same order.
		s.writeVec(lineVector);
	}

	@Override
	public void loadState(StateSink s) {
		super.loadState(s);
		s.readVec(lineVector);
	}

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visit(this);
	}

	public void getPointAt(double distantRatio, Point2 point, Canvas canvas) {
		// Weights are 1 - distantRatio for start and distantRatio for end. Imaginary parts are
		// folded into the real ones before mapping to the canvas.
		tmpPoint.setCombination(Vec.NEG_Y_PLUS_Z,
				start, end, lineVector, 1.0 - distantRatio, distantRatio)
				.reduceImaginary();
		canvas.mapVecToPoint(tmpPoint, point);
	}

}
