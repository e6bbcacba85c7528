package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

@Load
public class Basis extends AbstractAlgorithm implements Drawable {
	/**
	 * Stores the applied transformation of the points.
	 */
	ComplexMatrix3 transform;

	/**
	 * Stores the applied inverse transformation of the points.
	 */
	ComplexMatrix3 inverseTransform;

	Vec first;
	Vec second;
	Vec third;
	Vec fourth;

	public boolean highlighted;

	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;

	/**
	 * The number of points in the basis.
	 */
	public int pointCount = 0;

	/**
	 * The frame element, if one was given.
	 */
	public BasisElement frame;

	/**
	 * True if a frame is used.
	 */
	public boolean hasFrame;

	ComplexMatrix3 pointsMatrix = new ComplexMatrix3();

	ComplexMatrix3 adjustMatrix = new ComplexMatrix3();

	Vec scratchVecE;
	Vec scratchVecF;
	Vec scratchVecG;
	Vec scratchVecH;
	Vec scratchVecI;
	Vec scratchVecJ;
	Vec scratchVecK;
	Vec scratchVecL;
	Vec scratchVecM;

	private Vec pointP = new Vec(0, 0, 0);
	private Vec pointQ = new Vec(0, 0, 0);
	private Vec resultVec = new Vec(0, 0, 0);
	private Vec pointS = new Vec(0, 0, 0);
	private Vec tempA = new Vec(0, 0, 0);
	private Vec tempB = new Vec(0, 0, 0);
	private Vec tempC = new Vec(0, 0, 0);
	private Vec tempD = new Vec(0, 0, 0);
	private ComplexMatrix3 tempMatrix = new ComplexMatrix3();

	/**
	 * Helper function for building a matrix from four vectors.
	 */
	protected void buildMatrix(Vec vecA, Vec vecB, Vec vecC, Vec vecD, ComplexMatrix3 destination) {
		// put vecA, vecB, vecC into Matrix tempMatrix
		tempMatrix.setFromVectors(vecA, vecB, vecC);
		// temporary use destination
		destination.multiplyAdjoint(tempMatrix);
		// tempMatrix is reused, first for the three columns and then for the matrix built from
		// tempA, so it holds nothing useful between calls.
		tempA.set(vecD).multiplyMatrixOther(destination);
		tempMatrix.setFromVec(tempA);
		tempMatrix.multiplyAdjoint(tempMatrix);
		// now make destination hold the result of multiplication
		destination.multiplyRight(tempMatrix);
		destination.normalizeSign();
	}

	/**
	 * Updates the transform matrices according to the current points of the
	 * basis.
	 */
	@Override
	public void updateState() {
		// The fill step must come first: it completes the free slots among first..fourth so both
		// buildMatrix calls below get four points.
		if (!hasFrame) {
			updateWithoutFrame();
		} else {
			updateWithFrame();
		}

		// compute transform that maps the two bases onto each other
		buildMatrix(first, second, third, fourth, pointsMatrix);
		// target basis
		buildMatrix(owner.getFirstPoint(), owner.getSecondPoint(), owner.getThirdPoint(), owner.getFourthPoint(), adjustMatrix);

		adjustMatrix.multiplyAdjoint(adjustMatrix).swapParts();
		transform.set(pointsMatrix);
		transform.normalizeSign();

		transform.multiplyRight(adjustMatrix).normalizeSign();

		// apply trafo to the points of frame
		if (hasFrame) {
			// With a frame, the frame is moved by the finished transform before the inverse is
			// derived.
			frame.applyTranslation(transform);
			transform.normalizeSign();
		}

		// The inverse is rebuilt last from transform, so it matches the transform after any frame
		// step.
		inverseTransform.multiplyAdjoint(transform).swapParts().normalizeSign();
		((BasisElement) inputs[0]).ensureBasis();
	}

	private void updateWithFrame() {
		// fill up free points with default values, computed in the
		// coordinate system of the frame

		// just one point, use unit pairs
		if (pointCount == 1) {
			pointP.set(first);
			// Points are completed in frame coordinates and mapped back, so the unit offsets and
			// the right angle are measured in the frame.
			frame.mapFromBasis(pointP);
			pointQ.set(pointP).normalizeThird();
			pointQ.x += 1.0;
			pointS.set(pointP).normalizeThird();
			pointS.y -= 1.0;

			tempB.set(pointP).normalizeThird();
			tempC.set(pointQ).normalizeThird();
			tempD.set(pointS).normalizeThird();

			// m = q+s-p
			resultVec.set(tempC).add(tempD).subtract(tempB);

			second.set(pointQ);
			third.set(resultVec);
			fourth.set(pointS);

			frame.mapToBasis(second);
			frame.mapToBasis(third);
			frame.mapToBasis(fourth);
		}

		// two points - m,s by rotating the line through p,q
		if (pointCount == 2) {
			// s by rotating line p--q by 90 degrees
			pointP.set(first);
			pointQ.set(second);
			frame.mapFromBasis(pointP);
			frame.mapFromBasis(pointQ);

			tempC.set(pointQ).normalizeThird();
			// tempB is q - p after dehomogenizing both, a direction with z = 0. Example:
			// p=(0,0,1), q=(2,0,1) gives (2,0,0).
			tempB.set(pointP).normalizeThird().subtract(tempC).multiply(-1.0);

			// rotate s around 90"
			// (x,y) -> (y,-x)
			pointS.x = tempB.y;
			// Imaginary parts are rotated like the real parts so complex coordinates stay
			// consistent.
			pointS.xImag = tempB.yImag;
			pointS.y = -tempB.x;
			pointS.yImag = -tempB.xImag;
			// z is zeroed so the rotated vector stays a direction; adding the dehomogenized p
			// below gives a point with z = 1. Example: (2,0,0) turns to (0,-2,0), s=(0,-2,1),
			// m=(2,-2,1).
			pointS.z = 0.0;
			pointS.zImag = 0.0;

			tempB.set(pointP).normalizeThird();
			pointS.add(tempB);

			tempC.set(pointQ).normalizeThird();
			tempD.set(pointS).normalizeThird();

			// m = q+s-p dehomogenized
			resultVec.set(tempC).add(tempD).subtract(tempB);

			third.set(resultVec);
			fourth.set(pointS);
			frame.mapToBasis(third);
			frame.mapToBasis(fourth);
		}

		// With three points the third given point sits in fourth, so only third, the corner
		// opposite p, is completed.
		if (pointCount == 3) {
			pointP.set(first);
			pointQ.set(second);
			pointS.set(fourth);
			frame.mapFromBasis(pointP);
			frame.mapFromBasis(pointQ);
			frame.mapFromBasis(pointS);

			tempB.set(pointP).normalizeThird();
			tempC.set(pointQ).normalizeThird();
			tempD.set(pointS).normalizeThird();

			// m = q+s-p dehomogenized
			resultVec.set(tempC).add(tempD).subtract(tempB);
			third.set(resultVec);
			frame.mapToBasis(third);
		}
	}

	private void updateWithoutFrame() {
		// fill up free points
		// just one point, use unit pairs
		if (pointCount == 1) {
			// Example: p=(2,3,1) gives q=(3,3,1), s=(2,2,1) and m = q+s-p = (3,2,1).
			second.set(first).normalizeThird();
			// q = (x+1,y,1)
			second.x += 1.0;
			fourth.set(first).normalizeThird();
			// s = (x,y-1,1)
			fourth.y -= 1.0;

			tempB.set(first).normalizeThird();
			tempC.set(second).normalizeThird();
			tempD.set(fourth).normalizeThird();

			// get m from rhomb(p,q,m,s) with dehomogenization
			third.set(tempC).add(tempD).subtract(tempB);
		}

		// two points - m,s by rotating the line through p,q
		if (pointCount == 2) {
			// s by rotating line p--q by 90 degrees
			tempC.set(second).normalizeThird();
			tempB.set(first).normalizeThird().subtract(tempC).multiply(-1.0);

			// rotate s around 90"
			// (x,y) -> (y,-x)
			fourth.x = tempB.y;
			fourth.xImag = tempB.yImag;
			fourth.y = -tempB.x;
			fourth.yImag = -tempB.xImag;
			fourth.z = 0.0;
			fourth.zImag = 0.0;

			tempB.set(first).normalizeThird();
			fourth.add(tempB);

			tempC.set(second).normalizeThird();
			tempD.set(fourth).normalizeThird();

			// m = q+s-p dehomogenized
			third.set(tempC).add(tempD).subtract(tempB);
		}

		// The given points are first, second and fourth, so third is completed as the corner
		// opposite first.
		if (pointCount == 3) {
			tempB.set(first).normalizeThird();
			tempC.set(second).normalizeThird();
			tempD.set(fourth).normalizeThird();

			// m = q+s-p
			third.set(tempC).add(tempD).subtract(tempB);
		}
	}

	/**
	 * Sets the initial points of the basis.
	 * 
	 * @param inp
	 *            Points, possibly followed by the frame element.
	 */
	@Override
	public void setOutputs(PGElement[] inp) {
		for (int i = 0; i < inp.length; i++) {
			PGElement el = inp[i];
			System.out.println("element = "+el);
		}
		super.setOutputs(inp);
		pointCount = inp.length;
		if (pointCount > 0) {
			// A trailing BasisElement is the frame, not a point, and is left out of pointCount.
			if (inp[pointCount - 1] instanceof BasisElement) {
				hasFrame = true;
				pointCount--;
				frame = (BasisElement) outputs[pointCount];
			}
		}

		// Free slots get fresh vectors; bound slots share the point's position object. updateState
		// writes only into free slots, so given points are never moved by the fill step.
		first = new Vec(0, 0, 0);
		second = new Vec(0, 0, 0);
		third = new Vec(0, 0, 0);
		fourth = new Vec(0, 0, 0);

		if (pointCount > 0)
			first = ((PGPoint) outputs[0]).position;
		if (pointCount > 1)
			second = ((PGPoint) outputs[1]).position;
		// Exactly three points put the third one into fourth, leaving third to be completed as the
		// parallelogram corner.
		if (pointCount == 3)
			fourth = ((PGPoint) outputs[2]).position;
		// Only the first four points are bound; any further points are ignored here.
		if (pointCount > 3) {
			third = ((PGPoint) outputs[2]).position;
			fourth = ((PGPoint) outputs[3]).position;
		}
	}

	/**
	 * Returns the number of points plus one, or 0 for five or more points.
	 */
	public int getKind(ElementCollection ec) {
		// Example: three points give 3 + 1 = 4.
		if (ec.getPointCount() < 5) {
			return ec.getPointCount() + 1;
		}
		return 0;
	}

	/**
	 * Creates the BasisElement and takes its transform matrices.
	 */
	@Override
	public PGElement[] createElements(Dispatcher dispatcher) {
		inputs = new PGElement[] { new BasisElement(dispatcher) };
		// transform and inverseTransform are the element's own matrices, so updateState writes
		// into them in place; this must run before updateState.
		transform = ((BasisElement) inputs[0]).basisTransform;
		inverseTransform = ((BasisElement) inputs[0]).inverseTransform;
		inputs[0].algorithm = this;
		return inputs;
	}

	/**
	 * Loads all points from ElementCollection to initialize the basis.
	 * 
	 * @param ec
	 *            the collection to load from
	 */
	public void loadFrom(ElementCollection ec) {
		pointCount = ec.getPointCount();
		if (ec.getFrameCount() > 0) {
			hasFrame = true;
		}
		if (!hasFrame) {
			// A count outside 1..4 calls no setOutputs, and the earlier outputs remain.
			switch (pointCount) {
			case 1:
				setOutputs(new PGElement[] { ec.getElement(0) });
				break;
			case 2:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1) });
				break;
			case 3:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1), ec.getElement(2) });
				break;
			case 4:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1), ec.getElement(2), ec.getElement(3) });
				break;
			}
		} else {
			switch (pointCount) {
			case 1:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getFrameElement(0) });
				break;
			case 2:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1), ec.getFrameElement(0) });
				break;
			case 3:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1), ec.getElement(2), ec.getFrameElement(0) });
				break;
			case 4:
				setOutputs(new PGElement[] { ec.getElement(0), ec.getElement(1), ec.getElement(2), ec.getElement(3), ec.getFrameElement(0) });
				break;
			}
		}
	}

	/**
	 * Checks if the basis still needs points
	 */
	public boolean hasFewPoints(ElementCollection ec) {
		return ec.getPointCount() < 5;
	}

	public boolean accepts(ElementCollection ec) {
		return hasFewPoints(ec);
	}

	/**
	 * Draws a single point of the basis with its label.
	 */
	private void drawPoint(int x, int y, PGPoint pt, ViewPort vp, Graphics g) {
		if (pt == null)
			return;

		Font currentFont = g.getFont();
		int pointWidth = 2;

		if (pt.style != null) {
			pointWidth = pt.style.size;
		}

		// The radius is capped at 4 (diameter 8), below the 11-pixel spacing of the slots in draw.
		if (pointWidth > 4) {
			pointWidth = 4;
		}

		int diam = 2 * pointWidth;
		int startx = x - pointWidth;
		int starty = y - pointWidth;

		g.setColor(pt.getPointColor());
		g.fillOval(startx, starty, diam, diam);

		// The outline darkness is at least 0.1, also when no point style is set.
		g.setColor(vp.darkener.darken(Math.max(pt.style != null ? pt.style.getFillAlpha() : 0.1, 0.1)));
		g.drawOval(startx, starty, diam, diam);

		g.setFont(FontCache.tinyFont);
		g.setColor(vp.darkener.foreground());
		g.drawString(pt.label, x - 6, y + 14);
		g.setFont(currentFont);
	}

	/**
	 * Draws the highlight frame around the basis icon.
	 */
	private void drawHighlight(int x, int y, ViewPort vp, Graphics g) {
		g.setColor(vp.darkener.fade(0.5));
		g.setColor(Color.yellow);
		g.drawRect(x + 1, y + 1, 50 - 2, 30 - 2);
		g.drawRect(x, y, 50, 30);
	}

	@Override
	public void draw(Graphics g, int x, int y, ViewPort vp) {
		g.setColor(vp.darkener.fade(0.8));
		if (getHighlighted())
			drawHighlight(x, y, vp, g);
		// Up to four points in slots 11 pixels apart across the 50-pixel-wide icon.
		if (pointCount >= 1)
			drawPoint(x + 8, y + 10, (PGPoint) outputs[0], vp, g);
		if (pointCount >= 2)
			drawPoint(x + 19, y + 10, (PGPoint) outputs[1], vp, g);
		if (pointCount >= 3)
			drawPoint(x + 30, y + 10, (PGPoint) outputs[2], vp, g);
		if (pointCount >= 4)
			drawPoint(x + 41, y + 10, (PGPoint) outputs[3], vp, g);
	}

	public boolean getHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean arg) {
		highlighted = arg;
	}

}
