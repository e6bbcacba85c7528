/*
 * Builds a projective transform from one selected line, point or conic and keeps its matrices up
 * to date. acceptsInput records the selected kind in pairCount. buildFromInput passes that element
 * to setOutputs, which binds its coordinates or matrix. createElements, which needs pairCount
 * already set, creates the transform element whose matrices this class keeps and writes.
 * updateState must run after createElements: for a line or point it picks two four-point frames
 * and combines their maps into those matrices, and for a conic it delegates to reflectConic.
 * drawPreview draws a small icon for the chosen kind.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGConicTransform;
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

import java.awt.Graphics;

@Load
public class TrReflection extends TrProjection {
	/**
	 * Kind codes stored in the inherited pairCount field; updateState, setOutputs, createElements,
	 * buildFromInput and drawPreview all branch on them.
	 */
	public static final int LINE_KIND = 5;
	public static final int POINT_KIND = 6;
	public static final int CONIC_KIND = 7;

	/**
	 * References into the transform element made by createElements: the first two are its domain
	 * and image sets, used for the point and line kinds; the last two are its first and second
	 * matrices, used for the conic kind. Whichever pair the current kind does not use stays null.
	 */
	ComplexMatrix3 reflectLineMatrix, reflectLineInverse, reflectConicMatrixA, reflectConicMatrixB;
	/**
	 * A reference to the selected line's coordinate vector, not a copy.
	 */
	Vec lineVector;
	Vec pointVector;
	/** The two frames of four points whose projective map is the reflection. */
	Vec pointA, pointB, pointC, pointD, pointE, pointF, pointG, pointH;
	/**
	 * Receive the matrices procpoints builds for the frame A,C,E,G and the frame B,D,F,H; matrixG
	 * is then transformed in place before being multiplied into reflectLineMatrix.
	 */
	ComplexMatrix3 matrixF = new ComplexMatrix3(), matrixG = new ComplexMatrix3();
	Vec tmpVecQ = new Vec(0.0, 0.0, 0.0), tmpVecR = new Vec(0.0, 0.0, 0.0);
	/**
	 * Scratch matrix for the circle built in updateState; for the conic kind setOutputs replaces
	 * it with the selected conic's own matrix, which reflectConic then reads.
	 */
	ComplexMatrix3 tmpMatrixS = new ComplexMatrix3();
	Vec tmpVecT = new Vec(0.0, 0.0, 0.0), tmpVecU = new Vec(0.0, 0.0, 0.0), tmpVecV = new Vec(0.0, 0.0, 0.0),
			tmpVecW = new Vec(0.0, 0.0, 0.0), tmpVecX = new Vec(0.0, 0.0, 0.0),
			tmpVecY = new Vec(0.0, 0.0, 0.0), tmpVecZ = new Vec(0.0, 0.0, 0.0);
	/**
	 * Scratch complex values reused by reflectConic so that an update allocates none; their roles
	 * are set only by the call order there.
	 */
	Complex complexAa = new Complex(), complexAb = new Complex(), complexAc = new Complex(), complexAd = new Complex(),
			complexAe = new Complex(), complexAf = new Complex(), complexAg = new Complex(), complexAh = new Complex(),
			complexAi = new Complex(), complexAj = new Complex(), complexAk = new Complex(), complexAl = new Complex(),
			complexAm = new Complex(), complexAn = new Complex(), complexAo = new Complex(), complexAp = new Complex(),
			complexAq = new Complex(), complexAr = new Complex(), complexAs = new Complex(), complexAt = new Complex(),
			complexAu = new Complex(), complexAv = new Complex(), complexAw = new Complex(), complexAx = new Complex(),
			complexAy = new Complex(), complexAz = new Complex(), complexAA = new Complex(), complexAB = new Complex(),
			complexAC = new Complex(), complexAD = new Complex(), complexAE = new Complex();

	/**
	 * Handles the conic kind: maps three vectors through the conic's matrix, feeds their x and y
	 * parts through a chain of paired complex operations, and fills four of the nine entries of
	 * each of the transform's two matrices, with the other five set to zero. The conic transform
	 * is then updated and its mode set to -1.
	 */
	private void reflectConic() {
		tmpVecX.transformWith(tmpMatrixS).normalizeThird();
		tmpVecY.transformWith(tmpMatrixS).normalizeThird();
		tmpVecZ.transformWith(tmpMatrixS).normalizeThird();
		reflectConicMatrixB.set(ComplexMatrix3.ONE);
		// The first six values take each vector's x and negated y; the next six take x and y
		// unchanged, so the pair operations below combine both forms.
		complexAa.setRect(tmpVecX.x, tmpVecX.xImag);
		complexAb.setRect(-tmpVecX.y, -tmpVecX.yImag);
		complexAc.setRect(tmpVecY.x, tmpVecY.xImag);
		complexAd.setRect(-tmpVecY.y, -tmpVecY.yImag);
		complexAe.setRect(tmpVecZ.x, tmpVecZ.xImag);
		complexAf.setRect(-tmpVecZ.y, -tmpVecZ.yImag);
		complexAg.setRect(tmpVecX.x, tmpVecX.xImag);
		complexAh.setRect(tmpVecX.y, tmpVecX.yImag);
		complexAi.setRect(tmpVecY.x, tmpVecY.xImag);
		complexAj.setRect(tmpVecY.y, tmpVecY.yImag);
		complexAk.setRect(tmpVecZ.x, tmpVecZ.xImag);
		complexAl.setRect(tmpVecZ.y, tmpVecZ.yImag);
		// complexAm through complexAr are intermediates that later calls overwrite and read again,
		// so these calls must keep this order.
		Complex.pairAssignB(complexAc, complexAd, complexAe, complexAf, complexAm, complexAn);
		Complex.pairAssignB(complexAg, complexAh, complexAk, complexAl, complexAo, complexAp);
		Complex.pairAssignC(complexAm, complexAn, complexAo, complexAp, complexAs, complexAt);
		Complex.pairAssignB(complexAa, complexAb, complexAe, complexAf, complexAm, complexAn);
		Complex.pairAssignB(complexAi, complexAj, complexAk, complexAl, complexAo, complexAp);
		Complex.pairAssignC(complexAm, complexAn, complexAo, complexAp, complexAu, complexAv);
		Complex.pairAssignC(complexAa, complexAb, complexAs, complexAt, complexAm, complexAn);
		Complex.pairAssignC(complexAc, complexAd, complexAu, complexAv, complexAo, complexAp);
		Complex.pairAssignB(complexAo, complexAp, complexAm, complexAn, complexAw, complexAx);
		Complex.pairAssignC(complexAa, complexAb, complexAi, complexAj, complexAm, complexAn);
		Complex.pairAssignC(complexAm, complexAn, complexAs, complexAt, complexAo, complexAp);
		Complex.pairAssignC(complexAc, complexAd, complexAg, complexAh, complexAm, complexAn);
		Complex.pairAssignC(complexAm, complexAn, complexAu, complexAv, complexAq, complexAr);
		Complex.pairAssignB(complexAo, complexAp, complexAq, complexAr, complexAy, complexAz);
		Complex.pairAssignB(complexAu, complexAv, complexAs, complexAt, complexAA, complexAB);
		Complex.pairAssignC(complexAi, complexAj, complexAs, complexAt, complexAm, complexAn);
		Complex.pairAssignC(complexAg, complexAh, complexAu, complexAv, complexAo, complexAp);
		Complex.pairAssignB(complexAm, complexAn, complexAo, complexAp, complexAC, complexAD);
		// Matrix A receives complexAw, Ay, AA and AC, and matrix B receives their partners
		// complexAx, Az, AB and AD.
		reflectConicMatrixA.setComponents(complexAw, complexAy, Complex.ZERO, complexAA, complexAC, Complex.ZERO,
				Complex.ZERO, Complex.ZERO, Complex.ZERO);
		reflectConicMatrixB.setComponents(complexAx, complexAz, Complex.ZERO, complexAB, complexAD, Complex.ZERO,
				Complex.ZERO, Complex.ZERO, Complex.ZERO);
		((PGConicTransform) (this.inputs[0])).update();
		((PGConicTransform) (this.inputs[0])).setMode(-1);
	}

	/**
	 * Recomputes the transform from the current element. The conic kind returns early through
	 * reflectConic. The line and point kinds each fill the eight frame points, then share the tail
	 * that turns both frames into matrices.
	 */
	@Override
	public void updateState() {
		if (this.pairCount == CONIC_KIND) {
			reflectConic();
			return;
		}
		if (this.pairCount == LINE_KIND) {
			// The cross product of a line with any vector is a point incident to that line, so two
			// random vectors give two random points on it, each normalized by its third
			// coordinate.
			tmpVecT.randomizeAll();
			tmpVecU.randomizeAll();
			pointA.setCross(this.lineVector, tmpVecT).normalizeThird();
			pointC.setCross(this.lineVector, tmpVecU).normalizeThird();
			// The sum of two points on a line also lies on that line, so tmpVecW is a third point
			// on it.
			tmpVecW.set(pointA).add(pointC).normalizeMax();
			pointD.set(pointC);
			pointB.set(pointA);
			// Builds the perpendicular through tmpVecW and a circle from tmpVecW and pointC;
			// decompose then takes both and fills pointE and pointF.
			this.owner.perpendicularThrough(this.lineVector, tmpVecW, tmpVecQ);
			this.owner.circleThrough(tmpVecW, pointC, tmpMatrixS);
			tmpMatrixS.normalizeSign();
			tmpMatrixS.decompose(tmpVecQ, pointE, pointF);
			pointE.normalizeMax();
			pointF.normalizeMax();
			// The second frame B,D,F,H equals the first frame A,C,E,G except that E and F trade
			// places.
			pointG.set(pointF);
			pointH.set(pointE);
		}
		if (this.pairCount == POINT_KIND) {
			// Both random vectors are combined with the point by multiplyQuaternion; each result
			// is then decomposed against a circle built from the point and a random third vector,
			// giving the pairs A,B and E,F.
			tmpVecT.randomizeAll().multiplyQuaternion(this.pointVector);
			tmpVecU.randomizeAll().multiplyQuaternion(this.pointVector);
			tmpVecV.randomizeAll();
			this.owner.circleThrough(this.pointVector, tmpVecV, tmpMatrixS);
			tmpMatrixS.decompose(tmpVecT, pointA, pointB);
			tmpMatrixS.decompose(tmpVecU, pointE, pointF);
			pointA.normalizeMax();
			pointB.normalizeMax();
			pointE.normalizeMax();
			pointF.normalizeMax();
			// The second frame B,D,F,H is B,A,F,E: it equals the first frame A,B,E,F with A and B
			// exchanged and with E and F exchanged.
			pointC.set(pointB);
			pointD.set(pointA);
			pointG.set(pointF);
			pointH.set(pointE);
		}

		// The tail is shared by the line and point kinds: it combines the two frame matrices into
		// reflectLineMatrix and derives reflectLineInverse from it with multiplyAdjoint.
		procpoints(pointA, pointC, pointE, pointG, matrixF);
		procpoints(pointB, pointD, pointF, pointH, matrixG);
		matrixG.multiplyAdjoint(matrixG).swapParts();
		reflectLineMatrix.set(matrixF);
		reflectLineMatrix.normalizeSign();
		reflectLineMatrix.multiplyRight(matrixG).normalizeSign();
		reflectLineInverse.multiplyAdjoint(reflectLineMatrix).normalizeSign();
	}

	/**
	 * Derives the kind from the runtime type, copies the array, allocates the eight frame points
	 * and binds the element's data by reference. The second type test decides the kind: a line
	 * gives LINE_KIND, a conic gives CONIC_KIND, and anything else gives POINT_KIND. For example,
	 * a null first element falls through to POINT_KIND, and reading its coords throws a
	 * NullPointerException that the catch prints rather than rethrows.
	 */
	@Override
	public void setOutputs(PGElement[] outputElements) {
		if (outputElements[0] instanceof PGPoint) {
			this.pairCount = POINT_KIND;
		}
		if (outputElements[0] instanceof PGLine) {
			this.pairCount = LINE_KIND;
		}
		if (outputElements[0] instanceof PGConic) {
			this.pairCount = CONIC_KIND;
		}

		// The clone is shallow, so outputs holds the same elements, but later changes to the
		// caller's array do not reach it.
		this.outputs = outputElements.clone();
		if (this.outputs[0] instanceof PGLine) {
			this.pairCount = LINE_KIND;
		} else if (this.outputs[0] instanceof PGConic) {
			this.pairCount = CONIC_KIND;
		} else
			this.pairCount = POINT_KIND;

		// Each call allocates fresh frame points, so a new selection never starts from vectors an
		// earlier updateState filled.
		pointA = new Vec(0.0, 0.0, 0.0);
		pointC = new Vec(0.0, 0.0, 0.0);
		pointE = new Vec(0.0, 0.0, 0.0);
		pointG = new Vec(0.0, 0.0, 0.0);
		pointB = new Vec(0.0, 0.0, 0.0);
		pointD = new Vec(0.0, 0.0, 0.0);
		pointF = new Vec(0.0, 0.0, 0.0);
		pointH = new Vec(0.0, 0.0, 0.0);
		try {
			if (this.pairCount == LINE_KIND) {
				this.lineVector = ((PGLine) (this.outputs[0])).coords;
			}
			if (this.pairCount == POINT_KIND) {
				this.pointVector = ((PGPoint) (this.outputs[0])).coords;
			}
			if (this.pairCount == CONIC_KIND) {
				// In the conic kind this replaces the scratch matrix with the conic's own, and
				// updateState never reaches the circle code that would overwrite it.
				this.tmpMatrixS = ((PGConic) (this.outputs[0])).matrix;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the single transform element and keeps references to its matrices, so later updates
	 * write into them in place. If pairCount holds none of the three kinds, inputs is returned
	 * unchanged.
	 */
	@Override
	public PGElement[] createElements(Dispatcher dispatcher) {

		if (this.pairCount == POINT_KIND || this.pairCount == LINE_KIND) {
			this.inputs = new PGElement[] { new PGTransformElement(dispatcher) };
			this.reflectLineMatrix = ((TransformAction) (this.inputs[0])).getDomainSet();
			this.reflectLineInverse = ((TransformAction) (this.inputs[0])).getImageSet();
			// Links the element back to this algorithm; the fixed, hidden and locked flags below
			// follow from the owner's runtime type.
			this.inputs[0].algorithm = this;
			((TransformAction) (this.inputs[0])).fixed = (this.owner instanceof FixedGeometry);
			((TransformAction) (this.inputs[0])).hidden = (this.owner instanceof Projection);
			((TransformAction) (this.inputs[0])).locked = this.owner instanceof LockedGeometry;
		}
		if (this.pairCount == CONIC_KIND) {
			this.inputs = new PGElement[1];
			this.inputs[0] = new PGConicTransform(dispatcher);
			this.reflectConicMatrixA = ((PGConicTransform) (this.inputs[0])).getFirstMatrix();
			this.reflectConicMatrixB = ((PGConicTransform) (this.inputs[0])).getSecondMatrix();
			this.inputs[0].algorithm = this;
			((TransformAction) this.inputs[0]).dirty = true;
		}
		return this.inputs;
	}

	/**
	 * Passes the first selected element of the kind acceptsInput recorded to setOutputs; if
	 * pairCount holds none of the three kinds, nothing happens.
	 */
	@Override
	public void buildFromInput(ElementCollection selectedElements) {
		if (this.pairCount == LINE_KIND) {
			setOutputs(new PGElement[] { selectedElements.getLine(0) });
		}
		if (this.pairCount == POINT_KIND) {
			setOutputs(new PGElement[] { selectedElements.getPoint(0) });
		}
		if (this.pairCount == CONIC_KIND) {
			setOutputs(new PGElement[] { selectedElements.getConic(0) });
		}
	}

	/**
	 * Accepts exactly one element of one kind and records that kind. For example, one line with no
	 * points and no conics gives LINE_KIND, while one line plus one point matches no branch,
	 * returns false and leaves pairCount unchanged.
	 */
	@Override
	public boolean acceptsInput(ElementCollection selectedElements) {
		if ((selectedElements.lineCount() == 1) && (selectedElements.pointCount() == 0)
				&& (selectedElements.conicCount() == 0)) {
			this.pairCount = LINE_KIND;
			return true;
		}
		if ((selectedElements.pointCount() == 1) && (selectedElements.lineCount() == 0)
				&& (selectedElements.conicCount() == 0)) {
			this.pairCount = POINT_KIND;
			return true;
		}
		if ((selectedElements.pointCount() == 0) && (selectedElements.lineCount() == 0)
				&& (selectedElements.conicCount() == 1)) {
			this.pairCount = CONIC_KIND;
			return true;
		}
		return false;
	}

	/**
	 * Polygon vertex coordinates for the preview icons, used as x and y arrays; each B array is
	 * its A array with every value negated.
	 */
	static final int[] lineIconXsA = { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 };
	static final int[] lineIconXsB = { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 };
	static final int[] lineIconYsA = { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 };
	static final int[] lineIconYsB = { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };
	static final int[] lineIconFillXs = { 0, 8, 8, 3, 3, 0, 0 };
	static final int[] lineIconYsY = { 9, 9, 6, 6, 1, 1, 9 };
	static final int[] lineIconFillXsB = { 0, 10, 10, 3, 3, 0, 0 };
	static final int[] lineIconYsZ = { 15, 15, 12, 12, 9, 9, 15 };
	static final int[] lineIconFillXsC = { 0, -8, -8, -3, -3, 0, 0 };
	static final int[] lineIconFillYs = { -9, -9, -6, -6, -1, -1, -9 };
	static final int[] lineIconFillXsD = { 0, -10, -10, -3, -3, 0, 0 };
	static final int[] lineIconFillYsB = { -15, -15, -12, -12, -9, -9, -15 };
	/**
	 * Vertex counts for the polygon calls: 11 matches the length of the outline arrays and 7 the
	 * length of the fill arrays.
	 */
	int iconPointsA = 11;
	int iconPointsB = 7;
	int iconPointsC = 7;

	/**
	 * Draws two filled shapes and then their outlines. Each shape is drawn after translating by 8
	 * or 42 right and 20 down, and the translation is undone straight after, so the Graphics
	 * origin is back where it started before the marker and label are drawn.
	 */
	public void drawLineIcon(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {

		graphics.setColor(viewPort.darkener.lighter(0.5));
		graphics.translate(previewX + 8, previewY + 20);
		graphics.fillPolygon(lineIconFillXs, lineIconFillYs, this.iconPointsB);
		graphics.fillPolygon(lineIconFillXsB, lineIconFillYsB, this.iconPointsC);
		graphics.translate(-previewX - 8, -previewY - 20);
		graphics.translate(previewX + 42, previewY + 20);
		graphics.fillPolygon(lineIconFillXsC, lineIconFillYs, this.iconPointsB);
		graphics.fillPolygon(lineIconFillXsD, lineIconFillYsB, this.iconPointsC);
		graphics.translate(-previewX - 42, -previewY - 20);

		graphics.setColor(viewPort.darkener.darker(0.8));
		graphics.translate(previewX + 8, previewY + 20);
		graphics.drawPolygon(lineIconXsA, lineIconYsB, this.iconPointsA);
		graphics.translate(-previewX - 8, -previewY - 20);
		graphics.translate(previewX + 42, previewY + 20);
		graphics.drawPolygon(lineIconXsB, lineIconYsB, this.iconPointsA);
		graphics.translate(-previewX - 42, -previewY - 20);
		drawLineMarker(previewX + 25, previewY + 4, this.outputs[0], viewPort, graphics);

		drawElementLabel(previewX + 8, previewY + 23, this.outputs[0], viewPort, graphics);
	}

	/**
	 * Same scheme as drawLineIcon with offsets 6 and 44; the right copy sits only 4 down and uses
	 * the positive-y fill arrays, and a size-4 point replaces the line marker.
	 */
	public void drawPointIcon(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {
		graphics.setColor(viewPort.darkener.lighter(0.5));
		graphics.translate(previewX + 6, previewY + 20);
		graphics.fillPolygon(lineIconFillXs, lineIconFillYs, this.iconPointsB);
		graphics.fillPolygon(lineIconFillXsB, lineIconFillYsB, this.iconPointsC);
		graphics.translate(-previewX - 6, -previewY - 20);
		graphics.translate(previewX + 44, previewY + 4);
		graphics.fillPolygon(lineIconFillXsC, lineIconYsY, this.iconPointsB);
		graphics.fillPolygon(lineIconFillXsD, lineIconYsZ, this.iconPointsC);
		graphics.translate(-previewX - 44, -previewY - 4);

		graphics.setColor(viewPort.darkener.darker(0.8));
		graphics.translate(previewX + 6, previewY + 20);
		graphics.drawPolygon(lineIconXsA, lineIconYsB, this.iconPointsA);
		graphics.translate(-previewX - 6, -previewY - 20);
		graphics.translate(previewX + 44, previewY + 4);
		graphics.drawPolygon(lineIconXsB, lineIconYsA, this.iconPointsA);
		graphics.translate(-previewX - 44, -previewY - 4);
		drawPoint(previewX + 25, previewY + 12, (PGPoint) this.outputs[0], viewPort, graphics, 4);
		drawElementLabel(previewX + 8, previewY + 23, this.outputs[0], viewPort, graphics);
	}

	/**
	 * The conic kind reuses the line icon; any other pairCount value draws nothing.
	 */
	@Override
	public void drawPreview(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {

		if ((this.pairCount == LINE_KIND) || (this.pairCount == CONIC_KIND)) {
			drawLineIcon(graphics, previewX, previewY, viewPort);
		}
		if (this.pairCount == POINT_KIND) {
			drawPointIcon(graphics, previewX, previewY, viewPort);
		}
	}

	/**
	 * Draws exactly what drawPreview draws.
	 */
	@Override
	public void drawPreviewAlt(Graphics graphics, int previewX, int previewY, ViewPort viewPort) {
		drawPreview(graphics, previewX, previewY, viewPort);
	}
}
