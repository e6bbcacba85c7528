/*
 * Builds a transform from two selected lines and a selected point, computed as the product of two
 * line reflections. setOutputs orders the lines by orientation, binds their coordinates and the
 * point, creates the transform element on first use, and runs updateState twice, setting flipped
 * between the runs. updateState derives two candidate lines through the point. refreshOutputs
 * picks one of them by swapMode, and computeRotation writes the reflection product into the
 * element's matrices. finish copies the chosen candidates into the outputs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTransformElement;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrRotationLL extends AbstractTransform implements Definable, Drawable, Constructable {

	/**
	 * lineA and lineB reference the coordinate vectors of lineFirst and lineSecond. tmpVecP,
	 * tmpVecQ and tmpVecR stay null until createElements runs, and setOutputs checks tmpVecR to
	 * decide whether to call it.
	 */
	Vec lineA, lineB, tmpVecP, tmpVecQ, tmpVecR;
	ComplexMatrix3 rotationMatrix;
	/**
	 * A value of 1 makes setOutputs swap the two lines; -1 makes computeRotation use lineA as the
	 * second mirror, and any other value uses lineB.
	 */
	public int orientation = 1;
	/**
	 * When set, updateState negates complexAh; setOutputs sets it from the first updateState pass.
	 */
	private boolean flipped;
	private Complex complexAd = new Complex(), complexAe = new Complex(), complexAf = new Complex(),
			complexAg = new Complex(), complexAh = new Complex(), complexAi = new Complex(), complexAj = new Complex(),
			complexAk = new Complex(), complexAl = new Complex(), complexAm = new Complex(), complexAn = new Complex();
	private Vec tmpVecAo = new Vec(0.0, 0.0, 0.0), tmpVecAp = new Vec(0.0, 0.0, 0.0),
			tmpVecAq = new Vec(0.0, 0.0, 0.0), tmpVecAr = new Vec(0.0, 0.0, 0.0);
	PGLine lineFirst, lineSecond;
	PGPoint rotationPoint;

	/**
	 * Finds two points P and Q from the point R: for a Euclidean owner as cross products of R with
	 * the two circular points, otherwise by decomposing the absolute matrix. The candidates are V
	 * = h·P + i·Q and W = h·P − i·Q, where h and i are square roots of products of the
	 * three-vector products. Negating h turns V into −W and W into −V, which in homogeneous
	 * coordinates swaps the two candidates.
	 */
	@Override
	public void updateState() {
		tmpVecR.set(this.rotationPoint.coords);
		if (this.owner instanceof Euclidean) {
			tmpVecP.setCross(tmpVecR, ((Euclidean) (this.owner)).getCircularPointI());
			tmpVecQ.setCross(tmpVecR, ((Euclidean) (this.owner)).getCircularPointJ());
		} else {
			this.rotationMatrix.decompose(tmpVecR, tmpVecP, tmpVecQ);
		}
		tmpVecP.normalizeMax();
		tmpVecQ.normalizeMax();
		complexAd.productOf3Vec(tmpVecR, this.lineA, tmpVecP);
		complexAf.productOf3Vec(tmpVecR, this.lineA, tmpVecQ);
		complexAe.productOf3Vec(tmpVecR, this.lineB, tmpVecP);
		complexAg.productOf3Vec(tmpVecR, this.lineB, tmpVecQ);
		complexAh.set(complexAg).multiplyBy(complexAf).sqrt();
		complexAi.set(complexAe).multiplyBy(complexAd).sqrt();
		if (this.flipped)
			complexAh.negate();
		tmpVecAr.set(tmpVecP).multiply(complexAh);
		tmpVecAq.set(tmpVecQ).multiply(complexAi);
		tmpVecV.set(tmpVecAr).add(tmpVecAq);
		tmpVecW.set(tmpVecAr).subtract(tmpVecAq);
		// the smaller candidate is rebuilt from the two lines for numerical stability
		if (tmpVecV.squaredNorm() < tmpVecW.squaredNorm()) {
			// The replacement is a combination of lineA and lineB whose weights come from the
			// larger candidate.
			complexAl.productOf3Vec(tmpVecR, this.lineB, tmpVecW);
			complexAm.productOf3Vec(tmpVecR, this.lineA, tmpVecW);
			tmpVecAp.set(this.lineA).multiply(complexAl);
			tmpVecAo.set(this.lineB).multiply(complexAm);
			tmpVecV.set(tmpVecAp).add(tmpVecAo);
		} else {
			complexAl.productOf3Vec(tmpVecR, this.lineB, tmpVecV);
			complexAm.productOf3Vec(tmpVecR, this.lineA, tmpVecV);
			tmpVecAp.set(this.lineA).multiply(complexAl);
			tmpVecAo.set(this.lineB).multiply(complexAm);
			tmpVecW.set(tmpVecAp).add(tmpVecAo);
		}
		tmpVecV.normalizeMaxChecked(0);
		tmpVecW.normalizeMaxChecked(0);
	}

	Vec vecX = new Vec(0.0, 0.0, 0.0), vecY = new Vec(0.0, 0.0, 0.0);

	/**
	 * Copies the vectors chosen by refreshOutputs; before any refreshOutputs it writes the zero
	 * vectors vecX and vecY start with.
	 */
	@Override
	public void finish() {
		this.outputX.set(vecX);
		this.outputY.set(vecY);
	}

	/**
	 * swapMode 0 keeps the V,W order and 1 swaps it; any other value leaves vecX and vecY from the
	 * previous call. The rotation is then recomputed from vecX.
	 */
	@Override
	public void refreshOutputs() {
		if (this.swapMode == 0) {
			vecX.set(tmpVecV);
			vecY.set(tmpVecW);
		}
		if (this.swapMode == 1) {
			vecX.set(tmpVecW);
			vecY.set(tmpVecV);
		}
		computeRotation();
	}

	Vec tmpVecZ = new Vec(0.0, 0.0, 0.0), tmpVecA = new Vec(0.0, 0.0, 0.0), tmpVecB = new Vec(0.0, 0.0, 0.0),
			tmpVecC = new Vec(0.0, 0.0, 0.0), tmpVecD = new Vec(0.0, 0.0, 0.0), tmpVecE = new Vec(0.0, 0.0, 0.0),
			tmpVecF = new Vec(0.0, 0.0, 0.0), tmpVecG = new Vec(0.0, 0.0, 0.0), tmpVecH = new Vec(0.0, 0.0, 0.0),
			tmpVecI = new Vec(0.0, 0.0, 0.0), tmpVecJ = new Vec(0.0, 0.0, 0.0), tmpVecK = new Vec(0.0, 0.0, 0.0);
	ComplexMatrix3 tmpMatrixL = new ComplexMatrix3();
	private Vec tmpVecAs = new Vec(0.0, 0.0, 0.0);
	private ComplexMatrix3 tmpMatrixAt = new ComplexMatrix3();
	public boolean flagM;

	/**
	 * Builds a matrix from three points, combines it into transformT, maps planeS through the
	 * result and folds that back in, leaving the result in transformT. tmpVecAs and tmpMatrixAt
	 * are shared scratch.
	 */
	protected void reflectPoint(Vec pointP, Vec pointQ, Vec pointR, Vec planeS, ComplexMatrix3 transformT) {
		tmpMatrixAt.setFromVecs(pointP, pointQ, pointR);
		transformT.multiplyAdjoint(tmpMatrixAt);
		tmpVecAs.set(planeS).multiplyMatrixOther(transformT);
		tmpMatrixAt.setFromVec(tmpVecAs);
		tmpMatrixAt.multiplyAdjoint(tmpMatrixAt);
		transformT.multiplyRight(tmpMatrixAt);
		transformT.normalizeSign();
	}

	ComplexMatrix3 reflectMatrixN = new ComplexMatrix3(), reflectMatrixO = new ComplexMatrix3();

	/**
	 * Picks points as the line case of TrReflection.updateState does: two random points on the
	 * line, their sum, and two points from the perpendicular and circle. The frame D,E,F,G is
	 * Z,A,F,B, which is Z,A,B,C with the last two points exchanged. transformP receives the
	 * combined map and transformQ is derived from it.
	 */
	public void reflectLine(Vec lineVec, ComplexMatrix3 transformP, ComplexMatrix3 transformQ) {
		tmpVecI.randomizeAll();
		tmpVecJ.randomizeAll();
		tmpVecZ.setCross(lineVec, tmpVecI).normalizeThird();
		tmpVecA.setCross(lineVec, tmpVecJ).normalizeThird();
		tmpVecH.set(tmpVecZ).add(tmpVecA).normalizeMax();
		tmpVecE.set(tmpVecA);
		tmpVecD.set(tmpVecZ);
		this.owner.perpendicularThrough(lineVec, tmpVecH, tmpVecK);
		this.owner.circleThrough(tmpVecH, tmpVecA, tmpMatrixL);
		tmpMatrixL.normalizeSign();
		tmpMatrixL.decompose(tmpVecK, tmpVecB, tmpVecF);
		tmpVecB.normalizeMax();
		tmpVecF.normalizeMax();
		tmpVecC.set(tmpVecF);
		tmpVecG.set(tmpVecB);
		reflectPoint(tmpVecZ, tmpVecA, tmpVecB, tmpVecC, reflectMatrixN);
		reflectPoint(tmpVecD, tmpVecE, tmpVecF, tmpVecG, reflectMatrixO);
		reflectMatrixO.multiplyAdjoint(reflectMatrixO).swapParts();
		transformP.set(reflectMatrixN);
		transformP.normalizeSign();
		transformP.multiplyRight(reflectMatrixO).normalizeSign();
		transformQ.multiplyAdjoint(transformP).normalizeSign();
	}

	ComplexMatrix3 matrixP = new ComplexMatrix3();
	ComplexMatrix3 matrixQ = new ComplexMatrix3();
	ComplexMatrix3 tmpMatrixR = new ComplexMatrix3();
	ComplexMatrix3 matrixS = new ComplexMatrix3();
	ComplexMatrix3 matrixT;
	ComplexMatrix3 matrixU;

	/**
	 * The first mirror is vecX and the second is lineA or lineB. matrixT and matrixU are the
	 * element's sets bound in createElements, so that call must come first.
	 */
	public void computeRotation() {
		// a rotation is the product of two line reflections
		reflectLine(vecX, matrixP, matrixQ);
		if (orientation == -1)
			reflectLine(this.lineA, tmpMatrixR, matrixS);
		else
			reflectLine(this.lineB, tmpMatrixR, matrixS);
		matrixT.set(tmpMatrixR).multiplyRight(matrixP);
		matrixU.set(matrixS).multiplyRight(matrixQ);
		matrixT.normalizeSign();
		matrixU.normalizeSign();
	}

	/**
	 * Orders the lines, binds the point and matrix, and settles flipped. On a first call lineFirst
	 * is null, so with L1 in outputs[0] and L2 in outputs[1] the else branch gives lineFirst = L2
	 * and lineSecond = L1. Orientation 1 then swaps them back, so lineA holds L1's coordinates.
	 * Any exception is printed, not rethrown.
	 */
	@Override
	public void setOutputs(PGElement[] outputElements) {
		super.setOutputs(outputElements);
		try {
			if (this.outputs[0] == this.lineFirst) {
				this.lineSecond = (PGLine) (this.outputs[1]);
			} else {
				this.lineFirst = (PGLine) (this.outputs[1]);
				this.lineSecond = (PGLine) (this.outputs[0]);
			}
			if (this.orientation == 1) {
				PGLine tmpLine = this.lineFirst;
				this.lineFirst = this.lineSecond;
				this.lineSecond = tmpLine;
			}
			this.lineA = this.lineFirst.coords;
			this.lineB = this.lineSecond.coords;
			this.rotationMatrix = this.owner.getAbsoluteMatrix();
			this.rotationPoint = (PGPoint) (this.outputs[2]);
			this.flipped = false;
			if (this.tmpVecR == null) {
				createElements(this.lineFirst.dispatcher);
			}
			updateState();
			propagate();
			// choose the branch from the sign of the determinant product
			complexAd.productOf3Vec(Vec.UNIT_Z, this.lineA, this.tmpVecV);
			complexAe.productOf3Vec(Vec.UNIT_Z, this.lineB, this.tmpVecV);
			complexAf.productOf3Vec(Vec.UNIT_Z, this.lineA, this.lineB);
			complexAd.multiplyBy(complexAe).multiplyBy(complexAf);
			// For example, a real part of 1e-11 squares to 1e-22, which is below 1e-20, so the
			// sign is not used and the comparison of tmpVecV with UNIT_Z decides instead.
			if (complexAd.real * complexAd.real < 1.0E-20)
				this.flipped = this.tmpVecV.isNearlyEqual(Vec.UNIT_Z);
			else
				this.flipped = complexAd.real < 0.0;
			updateState();
			propagate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Scans elementA's parents in order and returns the first that is also a parent of elementB
	 * and is a PGPoint, or null if there is none.
	 */
	private PGPoint findCommonPoint(PGElement elementA, PGElement elementB) {
		for (int i = 0; i < elementA.parents.size(); i++) {
			if (elementB.parents.contains(elementA.parents.elementAt(i)))
				if (elementA.parents.elementAt(i) instanceof PGPoint)
					return (PGPoint) elementA.parents.elementAt(i);
		}
		return null;
	}

	/**
	 * Creates the transform element, binds matrixT and matrixU to its sets so computeRotation
	 * writes into them, and allocates the vectors updateState needs. Calling it again replaces all
	 * of these.
	 */
	@Override
	public PGElement[] createElements(Dispatcher dispatcher) {
		this.inputs = new PGElement[] { new PGTransformElement(dispatcher) };
		this.matrixT = ((TransformAction) (this.inputs[0])).getDomainSet();
		this.matrixU = ((TransformAction) (this.inputs[0])).getImageSet();
		this.inputs[0].algorithm = this;
		this.tmpVecP = new Vec(0.0, 0.0, 0.0);
		this.tmpVecQ = new Vec(0.0, 0.0, 0.0);
		this.tmpVecR = new Vec(0.0, 0.0, 0.0);
		((TransformAction) (this.inputs[0])).fixed = ((this.owner instanceof ConicSolver)
				&& ((ConicSolver) (this.owner)).isFixed());
		((TransformAction) (this.inputs[0])).hidden = this.owner instanceof Hyperbolic;
		((TransformAction) (this.inputs[0])).locked = this.owner instanceof Elliptic;
		return this.inputs;
	}

	/**
	 * Returns 1 when more than one element of any kinds is selected, else 0; for example, one line
	 * plus one point gives 2, which returns 1.
	 */
	@Override
	public int getInputCount(ElementCollection selectedElements) {
		if (selectedElements.pointCount() + selectedElements.lineCount() + selectedElements.conicCount() > 1) {
			return 1;
		}
		return 0;
	}

	/**
	 * The selected point goes in as the third element, which setOutputs takes as the point
	 * updateState works from.
	 */
	@Override
	public void buildFromInput(ElementCollection selectedElements) {
		// The line picked first is outputs[1]: computeRotation takes outputs[1] onto outputs[0], and
		// the label reads outputs[1]->outputs[0].
		setOutputs(new PGElement[] { selectedElements.getLine(1), selectedElements.getLine(0),
				selectedElements.getPoint(0) });
	}

	/**
	 * Accepts any selection with exactly two lines, whatever else it contains.
	 */
	@Override
	public boolean acceptsInput(ElementCollection selectedElements) {
		return selectedElements.lineCount() == 2;
	}

	/**
	 * Draws the two labels joined by an arrow, then a small "ROT" tag, and restores the caller's
	 * font afterwards.
	 */
	private void drawLabel(int offsetX, int offsetY, PGLine lineA, PGLine lineB, ViewPort viewPort, Graphics graphics) {
		Font currentFont = graphics.getFont();
		graphics.setFont(FontCache.tinyFont);
		graphics.setColor(viewPort.darkener.base());
		graphics.drawString(lineA.label + "->" + lineB.label, offsetX - 6, offsetY + 14);
		graphics.setFont(FontCache.tiny2Font);
		graphics.setColor(viewPort.darkener.lighter(0.8));
		graphics.drawString("ROT", offsetX + 10, offsetY + 4);
		graphics.setFont(currentFont);
	}

	/**
	 * Labels the lines in outputs[1]->outputs[0] order.
	 */
	@Override
	public void drawPreview(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {
		graphics.setColor(viewPort.darkener.lighter(0.8));
		drawLabel(previewX + 8, previewY + 10, (PGLine) this.outputs[1], (PGLine) this.outputs[0], viewPort, graphics);
	}

	/**
	 * Labels the lines in the reverse order from drawPreview.
	 */
	@Override
	public void drawPreviewAlt(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {
		graphics.setColor(viewPort.darkener.lighter(0.8));
		drawLabel(previewX + 8, previewY + 10, (PGLine) this.outputs[0], (PGLine) this.outputs[1], viewPort, graphics);
	}
}
