/*
 * Builds a large filled quadrilateral for two arguments, one giving the vector pvec and the other
 * lvec, and returns it as a ShapeValue. The argument kinds decide which role each argument fills.
 * The viewport corners supply a reference midpoint, and the sign of two dot products with lvec
 * chooses the direction in which the shape extends. The vec fields act as scratch vectors that
 * each call overwrites.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

@CindyScriptFunction(a = "halfplane", b = 2)
public class HalfplaneFunction extends FormulaFunction {
	int dimension = 1;

	Vec vecB = new Vec();
	Vec vecC = new Vec();
	Vec vecG = new Vec();
	Vec vecH = new Vec();
	Vec vecI = new Vec();
	Vec vecJ = new Vec();

	Complex origin = new Complex();

	public HalfplaneFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec normal = new Vec(0.0, 0.0, 0.0);
	private Vec direction = new Vec(0.0, 0.0, 0.0);

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty() || this.args[1].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}

		Expression v = incremented(this.args[0]);
		if (v.isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue point = (ListValue) v;

		v = incremented(this.args[1]);
		if (v.isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue line = (ListValue) v;

		// Lists that are still dirty after incrementing are emitted, unlike the earlier argument
		// checks, which return UNDEFINED silently.
		if (point.isDirty() || line.isDirty()) {
			emit();
			return ComplexConstants.UNDEFINED;
		}

		int tp = point.kind;
		int tl = line.kind;
		Vec pvec = null;
		Vec lvec = null;

		// The argument of kind 1 becomes pvec and the one of kind 2 becomes lvec, and a kind 0
		// argument fills whichever role is left. Two kind 0 arguments keep their order, and pairs
		// such as (1,1) or (2,2) leave a vector null and return UNDEFINED.
		if (tp == 1 && tl == 2) {
			pvec = point.toVec();
			lvec = line.toVec();
		}

		if (tp == 2 && tl == 1) {
			pvec = line.toVec();
			lvec = point.toVec();
		}

		if (tp == 1 && tl == 0) {
			pvec = point.toVec();
			lvec = line.toVec();
		}

		if (tp == 2 && tl == 0) {
			pvec = line.toVec();
			lvec = point.toVec();
		}

		if (tp == 0 && tl == 2) {
			pvec = point.toVec();
			lvec = line.toVec();
		}

		if (tp == 0 && tl == 1) {
			pvec = line.toVec();
			lvec = point.toVec();
		}

		if (tp == 0 && tl == 0) {
			pvec = point.toVec();
			lvec = line.toVec();
		}

		if (pvec == null) {
			return ComplexConstants.UNDEFINED;
		}
		if (lvec == null) {
			return ComplexConstants.UNDEFINED;
		}

		ListValue viewport = this.compiler.getConstruction().viewport.getCorners();

		GeneralPath path = new GeneralPath();

		pvec.negateImaginary().normalizeThird();
		lvec.negateImaginary();

		this.vecG = ((ListValue) viewport.get(0)).toVec().normalizeThird()
				.negateImaginary();
		this.vecH = ((ListValue) viewport.get(1)).toVec().normalizeThird()
				.negateImaginary();
		this.vecI = ((ListValue) viewport.get(2)).toVec().normalizeThird()
				.negateImaginary();
		this.vecJ = ((ListValue) viewport.get(3)).toVec().normalizeThird()
				.negateImaginary();

		// vecB starts as the midpoint of viewport corners 0 and 2.
		this.vecB.set(this.vecG).add(this.vecI).divide(2.0);

		double s1 = pvec.x * lvec.x + pvec.y * lvec.y + pvec.z * lvec.z;
		double s2 = this.vecB.x * lvec.x + this.vecB.y * lvec.y + this.vecB.z
				* lvec.z;
		// side is 1 when pvec and the midpoint have dot products with lvec of the same sign, and
		// -1 otherwise, which includes either product being exactly zero.
		int side = (s1 * s2) > 0 ? 1 : -1;

		this.vecC.set(this.vecB);
		this.vecB.setPerpendicular(lvec, this.vecC);

		this.vecC.normalizeThird();
		this.vecB.normalizeThird().subtract(this.vecC);

		double xx = this.vecB.x;
		double yy = this.vecB.y;

		// Multiplying the norm by side flips the unit direction (xx,yy), so the shape extends away
		// from or toward vecB−vecC depending on that sign test.
		double norm = side * Math.sqrt(xx * xx + yy * yy);

		xx = this.vecB.x / norm;
		yy = this.vecB.y / norm;

		// The first two vertices lie 1000 units either side of vecC along (yy,-xx), and the last
		// two are those vertices shifted 1000 units along (xx,yy).
		double scale = 1000;
		path.moveTo(
				(float) (this.vecC.x + scale * yy),
				(float) (this.vecC.y - scale * xx));

		path.lineTo(
				(float) (this.vecC.x - scale * yy),
				(float) (this.vecC.y + scale * xx));

		path.lineTo(
				(float) (this.vecC.x - scale * yy + scale * xx),
				(float) (this.vecC.y + scale * xx + scale * yy));

		path.lineTo(
				(float) (this.vecC.x + scale * yy + scale * xx),
				(float) (this.vecC.y - scale * xx + scale * yy));

		path.closePath();

		ShapeValue shape = new ShapeValue(this.compiler);
		shape.setShape(path);
		return shape;

	}
}
