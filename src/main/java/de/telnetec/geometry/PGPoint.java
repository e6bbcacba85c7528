/*
 * Represents a plane point whose position is the complex homogeneous vector coords, and exposes
 * that position to the inspector, to formulas, to drawing and to XML output. Inspector edits go
 * through setProperty and formula writes through setFormulaValue; both update the style or move
 * the point via dispatcher.geometry.moveIfFree. Image-related changes call renderImage, which
 * rebuilds a rotated, scaled buffer in the style and refreshes the algorithm. getWorkingVec and
 * applyVec convert between stored coords and the algorithm's basis when one exists. tmpVec and
 * complexA are shared scratch fields, so each call overwrites what the previous one left there.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.AngleAlgorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Behavior;
import de.telnetec.animations.Mass;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.GraphicsUtil;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.ElementPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ImageFactory;
import de.telnetec.toolkit.XmlWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A point in the plane.
 * 
 */
@Application
public class PGPoint extends PGFlat {

	/**
	 * Scratch vector shared by the formula methods; getWorkingVec returns this same object, so
	 * tmpVec.set(getWorkingVec()) copies it onto itself and every later use overwrites the result.
	 */
	Vec tmpVec = new Vec(0.0, 0.0, 0.0);

	/**
	 * Scratch complex used to divide a homogeneous component by z in getFormulaValue kind 1 and
	 * getComplexFormula.
	 */
	Complex complexA = new Complex();

	Complex complexB = new Complex();

	// List of available inspector properties
	private Vector<Attribute> inspectorProperties;

	// ***************************************************************
	// ********************* C O N S T R U C T O R *********************
	// ***************************************************************

	/**
	 * constructor of PGPoint.
	 * 
	 * @param dis
	 *            the engine
	 */
	public PGPoint(Dispatcher dis) {
		super(dis);
	}

	/**
	 * applies defined default - style
	 * 
	 * @param defaults
	 *            the defined defaults
	 */
	@Override
	public void applyDefaults(Defaults defaults) {
		style = defaults.getPointStyle();
	}

	// ***************************************************************
	// ********************* PROPERTIES RELATED **********************
	// ***************************************************************

	@Override
	public Vector<Attribute> getProperties() {
		// Built lazily on the first call from the superclass list plus six point attributes; later
		// calls return the same Vector, so changes a caller makes to it persist.
		if (inspectorProperties == null) {
			inspectorProperties = super.getProperties();
			inspectorProperties.add(Attribute.PT_SIZE);
			inspectorProperties.add(Attribute.PT_BORDER);

			inspectorProperties.add(Attribute.IMAGE);
			inspectorProperties.add(Attribute.IMAGE_ROTATION);

			inspectorProperties.add(Attribute.POSITION);
			inspectorProperties.add(Attribute.VISIBILITY);
		}
		return inspectorProperties;
	}

	@Override
	public void setProperty(Attribute property, AttributeValue value) throws AttributeException {
		// The algorithm is refreshed before any key is handled, including keys that fall through
		// to the superclass.
		algorithm.refresh();

		switch (property.getKey()) {
		// Looks up an image already registered with the dispatcher by name, whereas "point.image"
		// creates and registers a new holder.
		case "point.image.media": {
			style.setImage(
					dispatcher.findImageByName(value.asString()));
			renderImage();
			break;
		}

		case "point.image.rotation": {
			style.setRotation(value.asDouble());
			renderImage();
			break;
		}

		// Point size also sets the image scale in renderImage, so the buffer must be rebuilt.
		case "ptsize": {
			style.setPointSize(value.asDouble());
			renderImage();
			break;
		}

		case "pointborder": {
			style.setBorder(value.asBoolean());
			break;
		}

		case "point.image": {
			String imageName = value.asString();

			// Image changed for current element
			if (imageName.length() > 0) {
				ImageHolder image = ImageHolder.createFrom(dispatcher, imageName);
				dispatcher.addImage(image);
				style.setImage(image);
			} else {
				style.setImage((ImageHolder) null);
			}
			renderImage();
			break;
		}

		case "visibility": {
			if (style.getImage() != null) {
				renderImage();
			}

			super.setProperty(property, value);
			break;
		}

		default:
			super.setProperty(property, value);
		}
	}

	/**
	 * Draws the style's source image into a new style.image buffer, rotated by the style rotation
	 * in degrees, scaled by pointSize/5 and drawn with the style alpha; with no source image, a
	 * leftover buffer is cleared. Both branches refresh the algorithm.
	 */
	private void renderImage() {
		ImageHolder image = style.getImage();

		if (image != null) {
			// ************************************************************************
			// creating transformed buffer....
			// ************************************************************************

			int w = image.getWidth();
			int h = image.getHeight();

			// Degrees to radians; the scale is 1 at point size 5, so size 10 doubles the image.
			double angleRad = (style.getRotation() / 180d) * Math.PI;
			double scale = style.getPointSize() / 5d;

			// the new buffer has the size of the rotated and scaled image
			int wt = (int) (scale * ((w * Math.abs(Math.sin(angleRad)) + h * Math.abs(Math.cos(angleRad)))))
					+ 2;
			// Bounding size of the rotated, scaled image plus two pixels; for w=40, h=20 at 0° and
			// size 5, wt=22 and ht=42, and at 90° they swap to 42 and 22.
			int ht = (int) (scale * ((h * Math.abs(Math.sin(angleRad)) + w * Math.abs(Math.cos(angleRad)))))
					+ 2;

			style.image = ImageFactory.createBuffer(ht, wt);

			Graphics2D gb = (Graphics2D) style.image.getGraphics();
			GraphicsUtil.prepare(gb);
			gb.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			gb.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) style.getAlpha()));

			// basic translation
			AffineTransform at = AffineTransform.getTranslateInstance(
					style.image.getWidth() / 2,
					style.image.getHeight() / 2
			);

			// creating transformation
			at.concatenate(AffineTransform.getRotateInstance(angleRad));
			at.concatenate(AffineTransform.getScaleInstance(scale, scale));
			// The concatenated transforms apply to image points in reverse order: shift the image
			// centre to the origin, scale, rotate, then move to the buffer centre.
			at.concatenate(AffineTransform.getTranslateInstance(-w / 2, -h / 2));

			// painting transformed image into the buffer
			gb.drawImage(image.getImage(), at, null);
			gb.dispose();

			// Refresh so dependents pick up the new buffer.
			algorithm.refresh();
		} else if (style.image != null) {
			style.image = null;
			algorithm.refresh();
		}
	}

	@Override
	public Object getProperty(Attribute property) throws AttributeException {
		// The "point.image" key always reads back as an empty string; the chosen image is reported
		// through "point.image.media".
		switch (property.getKey()) {
		case "point.image.media": {
			ImageHolder image = style.getImage();

			if (image == null)
				return null;

			return image.getMedia();
		}

		case "point.image.rotation":
			return style.getRotation();

		case "ptsize":
			return style.getPointSize();

		case "pointborder":
			return style.getBorder();

		case "point.image":
			return "";

		default:
			return super.getProperty(property);
		}
	}

	// **********************************************************************
	// ********************* DRAWING AND HIGHLIGHTING ******************
	// **********************************************************************

	@Override
	public Color getPointColor() {
		// A negative colorIndex defers to the superclass; otherwise a Mass body wins over
		// highlighting, which wins over the default colour.
		if (style.colorIndex < 0)
			return super.getPointColor();

		if (getBody() instanceof Mass)
			return dispatcher.colorPalette.getMassColor(style.colorIndex, paletteIndexOf(style));

		if (isHighlighted())
			return dispatcher.colorPalette.getHighlightColor(style.colorIndex, paletteIndexOf(style));

		return dispatcher.colorPalette.getDefaultColor(style.colorIndex, paletteIndexOf(style));
	}

	@Override
	public boolean isDrawable() {
		return true;
	}

	// ***************************************************************
	// ********************* DOCKING RELATED *******************
	// ***************************************************************

	@Override
	public Vec getDockPosition(AbstractDockablePG target) {
		// The target is ignored; every dock uses the point's own coordinates.
		return coords;
	}

	@Override
	public Point2 computeScreenPoint(Canvas canvas, int dx, int dy, Vec hint) {
		Point2 p = new Point2();
		// Returns the offset from the point's screen position to (dx, dy); a point mapped to (100,
		// 50) with dx=110, dy=40 gives (10, -10).
		canvas.mapVecToPoint(coords, p);
		p.setLocation(dx - p.getX(), dy - p.getY());
		return p;
	}

	// ***************************************************************
	// ********************* INTERACTION RELATED *******************
	// ***************************************************************

	/**
	 * moves this point by the given canvas offset (x,y) if it is highlighted
	 */
	@Override
	public boolean onDrag(int x, int y, Canvas canvas) {
		if (isHighlighted()) {
			Point g = new Point();
			Vec coords1 = new Vec(0.0, 0.0, 0.0);
			// The point's pixel position is shifted by x and by minus y, then mapped back to world
			// coordinates.
			canvas.mapVecToPixel(coords, g);
			g.setLocation(x + g.getX(), -y + g.getY());
			canvas.mapPointToVec(g, coords1);
			// Returning false when the new position is nearly the same signals that nothing moved;
			// the cast below requires an Algorithm2 and throws otherwise.
			if (coords1.isNearlyEqual(coords))
				return false;
			((Algorithm2) algorithm).moveTo(this, coords1);
			return true;
		}
		return false;
	}

	@Override
	public Attribute getDefaultProperty() {
		return Attribute.POSITION;
	}

	// ***************************************************************
	// ********************* INPUT && OUTPUT *******************
	// ***************************************************************

	@Override
	public void writeXml(XmlWriter pw, boolean isCasting) {
		// Only the start element is written here; coordinates are written by writeXmlBody.
		pw.startElement("point", getXmlName(), isCasting);
	}

	@Override
	public boolean isIncidentWith(PGElement o) {
		Complex v = new Complex();
		if (o instanceof PGConic) {
			// Against a conic, the point counts as incident when multiplying the conic matrix with
			// coords gives an approximately zero vector.
			v.mulSlotVec(((PGConic) o).matrix, coords);
			return v.isApproxZero();
		}

		return super.isIncidentWith(o);
	}

	// ****** I/O ******
	@Override
	public String format(GeometryFormat gf) {
		// Suppressed coordinates are formatted as the placeholder "_".
		if (coordsSuppressed)
			return "_";
		StringBuffer buf = new StringBuffer(40);
		gf.appendPointMode(buf, coords);
		return buf.toString();
	}

	@Override
	public void updateVisibility2() {
		// The point is free only if its algorithm reports coords as free and every parent is free
		// too.
		freeFlag = algorithm.isFreeAt(coords);

		for (PGElement p : algorithm.getParents())
			freeFlag &= p.freeFlag;
	}

	@Override
	public String getShortName() {
		return "P";
	}

	// ****** FORMULA ******

	@Override
	public int getPropertyType(String name) {
		// A body's non-zero property type takes precedence; several names share a code, such as
		// posx and x, or val, xy, pos and coord.
		if (getBody() != null && getBody().getPropertyType(name) != 0)
			return getBody().getPropertyType(name);

		// 3: x coordinate, 4: y coordinate, 1: complex pair, 2: homogeneous
		// coordinates, 27: size, 12: angle, 43: image rotation
		if (name.equals("posx"))
			return 3;
		if (name.equals("posy"))
			return 4;

		if (name.equals("x"))
			return 3;
		if (name.equals("y"))
			return 4;
		if (name.equals("val"))
			return 1;
		if (name.equals("xy"))
			return 1;
		if (name.equals("pos"))
			return 1;
		if (name.equals("coord"))
			return 1;
		if (name.equals("homog"))
			return 2;
		if (name.equals("size"))
			return 27;
		if (name.equals("angle"))
			return 12;
		if (name.equals("imagerot"))
			return 43;

		return super.getPropertyType(name);
	}

	@Override
	public Expression getFormulaValue(int kind) {
		// Kind 1 gives the pair (x/z, -y/z) of the working vector, so real (2, 4, 2) yields (1,
		// -2); kinds 3 and 4 give those parts singly; kind 2 gives the homogeneous vector with
		// imaginary parts negated.
		switch (kind) {
		case 1: {
			ListValue vec = new ListValue();
			tmpVec.set(getWorkingVec());

			complexA.setRect(tmpVec.x, tmpVec.xImag);
			complexA.divideByRect(tmpVec.z, tmpVec.zImag);
			vec.add(new Complex(complexA));

			complexA.setRect(-tmpVec.y, -tmpVec.yImag);
			complexA.divideByRect(tmpVec.z, tmpVec.zImag);
			vec.add(new Complex(complexA));

			return vec;
		}
		case 2: {
			ListValue vec = new ListValue();

			tmpVec.set(getWorkingVec());
			tmpVec.negateImaginary();

			vec.addVector(tmpVec);
			vec.kind = 1;

			return vec;
		}
		case 3:
			Complex cx = new Complex();
			tmpVec.set(getWorkingVec());

			cx.setRect(tmpVec.x, tmpVec.xImag);
			cx.divideByRect(tmpVec.z, tmpVec.zImag);

			return cx;

		case 4:
			Complex cy = new Complex();
			tmpVec.set(getWorkingVec());

			cy.setRect(-tmpVec.y, -tmpVec.yImag);
			cy.divideByRect(tmpVec.z, tmpVec.zImag);

			return cy;

		// An angle exists only under an AngleAlgorithm; any other algorithm yields UNDEFINED.
		case 12:
			if (algorithm instanceof AngleAlgorithm)
				return ((AngleAlgorithm) algorithm).getAngle(coords);
			else {
				return ComplexConstants.UNDEFINED;
			}
		case 27:
			return new Complex(style.getPointSize());
		case 43:
			// Stored rotation is in degrees, so formulas see radians.
			return new Complex(style.getRotation() / 180.0 * Math.PI);
		default:
			return super.getFormulaValue(kind);
		}
	}

	@Override
	public void applyVec2(Vec2 vec, Construction c) {
		setFormulaValue(1, vec, c);
	}

	@Override
	public void applyList(ListValue eip, Construction c) {
		setFormulaValue(1, eip, c);
	}

	@Override
	public void applyVec(Vec vec, Construction c) {
		setFormulaValue(2, vec, c);
	}

	@Override
	public void applyComplex(Complex complex, Construction c) {
		if (complexPoint == null)
			complexPoint = new Vec2();

		complexPoint.setReals(complex.real, complex.imag);
		setFormulaValue(1, complexPoint, c);
	}

	Vec2 complexPoint;

	/**
	 * With a basis, the copied coords are mapped out of it and y (real and imaginary) is negated;
	 * without one, the copy of coords is returned unchanged.
	 */
	protected Vec getWorkingVec() {
		tmpVec.set(coords);

		if (algorithm.getBasis() != null) {
			algorithm.getBasis().mapFromBasis(tmpVec);
			tmpVec.y *= -1.0;
			tmpVec.yImag *= -1.0;
		}
		return tmpVec;
	}

	/**
	 * Inverse step for writes: with a basis, imaginary parts are negated and the vector is mapped
	 * into the basis in place; without one, v is left untouched.
	 */
	protected void applyVec(Vec v) {
		if (algorithm.getBasis() != null) {
			v.negateImaginary();
			algorithm.getBasis().mapToBasis(v);
		}
	}

	/**
	 * Sets the value of a formula.
	 *
	 * @param type
	 *            the property code as returned by getPropertyCode
	 * @param value
	 *            the value
	 * @param c
	 *            the construction to be used
	 */
	@Override
	public void setFormulaValue(int type, Expression value, Construction c) {
		switch (type) {
		case 1:
			// A list giving a Vec2 is tried first, then a full Vec; either is conjugated, mapped
			// to the basis and moved only if the point is free.
			if (value != null && algorithm instanceof Algorithm2
					&& value.getType() == LIST) {
				Vec2 va = ((ListValue) value).getVec2();
				if (va != null) {
					tmpVec.set(va);
					tmpVec.negateImaginary();
					applyVec(tmpVec);
					dispatcher.geometry.moveIfFree(this, tmpVec);

					return;
				}

				Vec v = ((ListValue) value).getVec();
				if (v != null) {
					tmpVec.set(v);
					tmpVec.negateImaginary();
					applyVec(tmpVec);
					dispatcher.geometry.moveIfFree(this, tmpVec);

					return;
				}

				if (getBody() != null && getBody() instanceof Mass) {
					tmpVec.normalizeThird();
					((Mass) getBody()).posX = tmpVec.x;
					((Mass) getBody()).posY = tmpVec.y;
				}
			}
			return;

		case 2:
			if (value != null && algorithm instanceof Algorithm2
					&& value.getType() == LIST) {
				Vec v = ((ListValue) value).getVec();
				if (v == null)
					return;

				// Stored y is the negation of the formula's y, matching the -y read in
				// getFormulaValue.
				tmpVec.setComplex(v.x, v.xImag, -v.y, -v.yImag, v.z, v.zImag);
				applyVec(tmpVec);
				tmpVec.normalizeMax();
				dispatcher.geometry.moveIfFree(this, tmpVec);
			}
			return;

		case 3:
			if (value != null && algorithm instanceof Algorithm2
					&& value.getType() == NUMBER) {
				// The current working coords are normalized with normalizeThird before x is
				// replaced; with a basis, y is negated again, undoing the flip from getWorkingVec.
				tmpVec.set(getWorkingVec());
				tmpVec.normalizeThird();

				tmpVec.x = ((Complex) value).real;
				tmpVec.xImag = ((Complex) value).imag;
				if (algorithm.getBasis() != null) {
					tmpVec.y *= -1.0;
					tmpVec.yImag *= -1.0;
				}

				applyVec(tmpVec);
				dispatcher.geometry.moveIfFree(this, tmpVec);
			}
			return;

		case 4:
			if (value != null && algorithm instanceof Algorithm2
					&& value.getType() == NUMBER) {
				tmpVec.set(getWorkingVec());

				tmpVec.normalizeThird();

				// y is stored negated, so reading kind 4 returns the value just written.
				tmpVec.y = -((Complex) value).real;
				tmpVec.yImag = -((Complex) value).imag;

				applyVec(tmpVec);
				dispatcher.geometry.moveIfFree(this, tmpVec);
			}
			return;

		case 27:
			if (value != null && value.getType() == NUMBER) {
				// Size is clamped to the range 0 to 20, so 25 becomes 20 and -3 becomes 0.
				double size = Math.min(Math.max(((Complex) value).real, 0d), 20d);
				style.setPointSize(size);
				renderImage();
				algorithm.refresh();
			}

			return;

		case 43:
			if (value != null && value.getType() == NUMBER) {
				double ang = ((Complex) value).real;
				style.setRotation(ang / Math.PI * 180d);
				renderImage();
			}

			// Break rather than return, so the superclass also receives this value; case 33 does
			// the same.
			break;

		case 12:
			if (value != null && value.getType() == NUMBER
					&& algorithm instanceof AngleAlgorithm) {
				// This local tmpVec hides the field, leaving the shared scratch vector untouched
				// by angle changes.
				Vec tmpVec = new Vec(0d, 0d, 0d);
				Complex tmpC1 = new Complex(), tmpC2 = new Complex();

				AngleAlgorithm al = (AngleAlgorithm) algorithm;

				tmpC1.set(al.getAngle(coords));
				tmpC2.set((Complex) value).subtractInPlace(tmpC1);

				// The difference is wrapped to the nearest turn, giving about -π to π: from 0.1 to
				// target 6.2, a is 0.9708-1, so the change is -0.183 rad, applied as four steps of
				// -0.046.
				double a = tmpC2.real / (2.0 * Math.PI);
				a = a - Math.round(a);
				tmpC2.real = a * 2.0 * Math.PI;
				tmpC2.scale(0.25); // set smaller change

				// approach the target angle in four steps
				for (int i = 0; i < 4; ++i) {
					tmpC1.addInPlace(tmpC2);
					al.applyAngle(tmpC1, tmpVec);
					dispatcher.geometry.moveIfFree(this, tmpVec);
				}
			}
			return;

		case 33:
			renderImage();
			break;
		}

		// Only types that break out of the switch (43, 33 and unlisted codes) reach the
		// superclass.
		super.setFormulaValue(type, value, c);
	}

	@Override
	public Expression getComplexFormula() {
		// Same (x/z, -y/z) pair as formula kind 1, written into the reused homogVec2 field before
		// conversion.
		if (homogVec2 == null)
			homogVec2 = new Vec2();

		tmpVec.set(getWorkingVec());

		complexA.setRect(tmpVec.x, tmpVec.xImag);
		complexA.divideByRect(tmpVec.z, tmpVec.zImag);
		homogVec2.firstReal = complexA.getRealPart();
		homogVec2.firstImag = complexA.getImagPart();

		complexA.setRect(-tmpVec.y, -tmpVec.yImag);
		complexA.divideByRect(tmpVec.z, tmpVec.zImag);
		homogVec2.secondReal = complexA.getRealPart();
		homogVec2.secondImag = complexA.getImagPart();

		return homogVec2.toFormula();
	}

	@Override
	public Expression getVecFormula() {
		// Conjugated homogeneous vector, held in the reused homogVec field and marked kind 1.
		if (homogVec == null)
			homogVec = new Vec(0d, 0d, 0d);

		tmpVec.set(getWorkingVec());

		homogVec.set(tmpVec);
		homogVec.negateImaginary();
		homogVec.kind = 1;

		return homogVec.toFormula();
	}

	Vec2 homogVec2;

	Vec homogVec;

	// ***************************************************************
	// ********************* SHADOW STUFF **************************
	// ***************************************************************

	@Override
	public ElementPort accept(ElementVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public void setBehavior(Behavior b, Dispatcher dis) {
		behavior = b;
	}

	private static final Logger logger = Logger.getLogger(PGPoint.class.getName());

	@Override
	public boolean reduceInput(GeometryUtil output) {
		logger.debug("reduceInput in PGPoint");
		// If the superclass already handled the point, it is reported as complex; a fixed
		// algorithm gets no definition; otherwise the point is defined as a FreePoint at its
		// current coords.
		boolean wasComplex = super.reduceInput(output);
		if (wasComplex)
			return true;

		if (algorithm.isFixed())
			return false;

		definition = "(" + this + "):=FreePoint(" + coords + ");";

		return true;
	}

	@Override
	public Expression asExpression() {
		return getComplexFormula();
	}

	@Override
	public boolean isPointType() {
		return true;
	}

	@Override
	public void writeXmlBody(XmlWriter w) {
		// Coords are conjugated only while the body is written, then negated again to restore
		// them.
		coords.negateImaginary();
		super.writeXmlBody(w);
		coords.negateImaginary();
	}

	@Override
	public void evaluate(Stack<Evaluable> stack) {
		// The top stack value is conjugated in place, then popped into coords; with no algorithm,
		// a FreePoint first evaluates a stack holding only this point.
		Vec v = (Vec) stack.peek();
		v.negateImaginary();
		if (algorithm == null) {
			FreePoint fp = new FreePoint();
			Stack<Evaluable> s = new Stack<Evaluable>();
			s.push(this);
			fp.evaluate(s);
		}
		coords.set((Vec) stack.pop());
	}

	/** Set once the point has been placed by the tool that adds it. */
	private boolean placed;

	public boolean isPlaced() {
		return placed;
	}

	public void setPlaced(boolean placed) {
		this.placed = placed;
	}

	/**
	 * Both overloads only set the coordinates; the construction argument is ignored.
	 */
	public void setCoordinates(Vec v) {
		setCoords(v);
	}

	public void setCoordinates(Vec v, Construction c) {
		setCoords(v);
	}

	public void clearLabel() {
		// Only the definition string set by reduceInput is cleared.
		definition = null;
	}

	@Override
	public String getTypeName() {
		return "point";
	}
}
