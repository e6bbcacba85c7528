/*
 * Script function drawimage with five arguments: four points and an image name. evaluate returns
 * NOTHING early on any undefined argument, non-vector point or unknown image. Otherwise it sets
 * the default reference corners, lets readOptions adjust corners, flips, aspect, alpha and
 * rendering, builds basis matrices for the four points and the four corners, and hands the matrix
 * from computeTransform to the renderer's drawImageMatrix. finishDrawing then restores graphics
 * state saved by the options. drawTransformed separately renders a texture formula's drawing into
 * an image through a temporary DrawBuffer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Map;

/**
 * Draws an image mapped onto the quadrilateral given by four points. The
 * reference corners of the image (by default (0,0), (1,0), (1,1), (0,1) in
 * image coordinates) are sent to the four points by a projective
 * transformation.
 */
@CindyScriptFunction(name = "drawimage", argCount = 5)
public class DrawImage extends FormulaFunction {
	public DrawImage(CindyScriptCompiler compiler) {
		super(compiler);
		// mirror about the image centre: translate to the origin, flip and
		// translate back afterwards
		flipXMatrix.translate(0.5, 0.0).scale(-1.0, 1.0).translate(-0.5, 0.0);
		flipYMatrix.translate(0.0, 0.5).scale(1.0, -1.0).translate(0.0, -0.5);
	}

	// Image geometry
	double imageWidth, imageHeight;
	/**
	 * Reference corners in units of the image size, reset to the unit square by evaluate before
	 * each readOptions.
	 */
	double srcX1, srcY1, srcX2, srcY2, srcX3, srcY3, srcX4, srcY4;
	/**
	 * Last parsed reference value, passed from applyRefOption and setRefAnchor to
	 * setRefCoordinate.
	 */
	double refX, refY;
	/**
	 * Factor applied to y at the end of computeTransform; readOptions does not reset it, so an
	 * aspect value persists into later calls.
	 */
	double scale = 1.0;
	boolean flipX = false;
	boolean flipY = false;
	AffineMatrix flipXMatrix = new AffineMatrix();
	AffineMatrix flipYMatrix = new AffineMatrix();
	int originMode = 1;

	// workspace
	Vec origin = new Vec(0, 0, 0);
	double alphaScale = 1.0;
	String imageName = "";

	// render hints used when drawing into an image
	protected Map<Object, Object> renderHints;

	@Override
	public Expression evaluate() {
		// All five arguments are checked before any is evaluated; any undefined one means nothing
		// is drawn.
		if (args[0].isUndefined()) {
			return ComplexConstants.NOTHING;
		}
		if (args[1].isUndefined()) {
			return ComplexConstants.NOTHING;
		}
		if (args[2].isUndefined()) {
			return ComplexConstants.NOTHING;
		}
		if (args[3].isUndefined()) {
			return ComplexConstants.NOTHING;
		}
		if (args[4].isUndefined()) {
			return ComplexConstants.NOTHING;
		}

		Expression p1 = evaluateChild(args[0]);
		Expression p2 = evaluateChild(args[1]);
		Expression p3 = evaluateChild(args[2]);
		Expression p4 = evaluateChild(args[3]);
		// The fifth argument must evaluate to a string, as it is cast directly.
		imageName = ((StringFormula) args[4].evaluate()).text;

		// type 14 is a list
		if (!(p1.getType() == Expression.LIST && ((ListValue) p1).isVec())) {
			emit();
			return ComplexConstants.NOTHING;
		}
		if (!(p2.getType() == Expression.LIST && ((ListValue) p2).isVec())) {
			emit();
			return ComplexConstants.NOTHING;
		}
		if (!(p3.getType() == Expression.LIST && ((ListValue) p3).isVec())) {
			emit();
			return ComplexConstants.NOTHING;
		}
		if (!(p4.getType() == Expression.LIST && ((ListValue) p4).isVec())) {
			emit();
			return ComplexConstants.NOTHING;
		}

		// An unknown name yields null, and nothing is drawn.
		ImageHolder hld = (ImageHolder) context.getSketch().lookup(imageName);
		// has to be image
		if (hld == null) {
			finishDrawing();
			return ComplexConstants.NOTHING;
		}

		// Read before readOptions because pixel-valued ref options divide by these sizes.
		imageWidth = hld.getWidth();
		imageHeight = hld.getHeight();

		Vec P1 = ((ListValue) p1).toVec();
		Vec P2 = ((ListValue) p2).toVec();
		Vec P3 = ((ListValue) p3).toVec();
		Vec P4 = ((ListValue) p4).toVec();

		// default reference corners of the image
		srcX1 = 0;
		srcY1 = 0; // lower left
		srcX2 = 1;
		srcY2 = 0; // lower right
		srcX3 = 1;
		srcY3 = 1; // upper right
		srcX4 = 0;
		srcY4 = 1; // upper left

		// Runs after the defaults so ref options override them.
		readOptions();

		origin.setReal(0.0, 0.0, 1.0);

		// Corners in homogeneous form with weight 1.
		Vec source1 = new Vec(srcX1, srcY1, 1);
		Vec source2 = new Vec(srcX2, srcY2, 1);
		Vec source3 = new Vec(srcX3, srcY3, 1);
		Vec source4 = new Vec(srcX4, srcY4, 1);

		ComplexMatrix3 destination = MatrixUtil.basisMatrix(P1, P2, P3, P4);
		ComplexMatrix3 source = MatrixUtil.basisMatrix(source1, source2, source3, source4);

		// computeTransform changes both matrices in place.
		AffineMatrix m = computeTransform(destination, source);

		DrawBuffer renderer = context.getRenderer();

		renderer.drawImageMatrix(hld.getImage(), m);

		// Restores graphics state saved by the rendering or alpha options.
		finishDrawing();

		return ComplexConstants.NOTHING;
	}

	/**
	 * Normalizes both matrices, transposes and inverts the source, multiplies it by the
	 * destination and inverts the product, writing through P1 and P2. The flips are concatenated
	 * afterwards, x before y, and the aspect scale last.
	 */
	AffineMatrix computeTransform(ComplexMatrix3 P1, ComplexMatrix3 P2) {
		P1.normalize();
		P2.normalize();
		P2.transposeFrom(P2);
		P2.invert();
		P2.multiply(P1);
		P1.set(P2);
		P1.invert(); // P1.invert

		AffineMatrix m = new AffineMatrix(P1);

		if (flipX) {
			m.concatenate(flipXMatrix);
		}
		if (flipY) {
			m.concatenate(flipYMatrix);
		}

		// Aspect 1 leaves y unchanged; aspect 2 doubles it.
		m.scale(1.0, scale); // Aspect
		return m;
	}

	/**
	 * Draws the texture formula into the image. The matrix is mapped to image space and inverted
	 * to give the Graphics2D transform, which stays the identity if inversion fails.
	 */
	protected void drawTransformed(Formula texture, ImageHolder ih, Renderer renderer, AffineMatrix m) {
		AffineTransform at = new AffineTransform();
		AffineMatrix mm = renderer.toImageMatrix(ih.getImage(), m);
		try {
			at = mm.toAffineTransform().createInverse();
		} catch (NoninvertibleTransformException e1) {
			e1.printStackTrace();
		}

		Graphics2D g2 = (Graphics2D) ih.getImage().getGraphics();
		g2.setTransform(at);
		g2.setRenderingHints(renderHints);

		// A fresh buffer is installed before evaluating, so the texture's drawing commands collect
		// there and are rendered onto the image; the previous buffer is restored after.
		DrawBuffer db = new DrawBuffer();
		context.setDrawBuffer(db);
		texture.evaluate();
		db.renderPortNoFont(renderer, g2);
		g2.dispose();
		context.restoreDrawBuffer();

	}

	/**
	 * Clears the saved-graphics flag and both flips, then evaluates each option once; names
	 * starting with ref go to applyRefOption, and unknown names are skipped.
	 */
	protected void readOptions() {
		graphicsSaved = false;
		flipX = false;
		flipY = false;

		String name;

		for (OptionArgument option : getOptions()) {
			name = option.getName22();
			Expression f = option.evaluateArgument();
			if (name.startsWith("ref")) {
				applyRefOption(name, f);
				continue;
			}

			if (name.equals("rendering")) {
				// State is saved before the renderer changes so finishDrawing can restore it; a
				// rendering value other than fast or nice saves without changing anything.
				saveGraphics();
				String rendering = f.toDisplayString();

				if (rendering.equals("fast")) {
					context.getRenderer().setRender(2.0);
				}
				if (rendering.equals("nice")) {
					context.getRenderer().setRender(1.0);
				}
				continue;
			}

			if ("alpha".equals(name)) {
				saveGraphics();
				context.getRenderer().setAlpha(f.toDouble());
				continue;
			}

			if ("aspect".equals(name) || "aspectratio".equals(name)) {
				scale = f.toDouble();
				continue;
			}
			if ("flipx".equals(name)) {
				flipX = f.toBoolean();
				continue;
			}
			if ("flipy".equals(name)) {
				flipY = f.toBoolean();
				continue;
			}
		}
	}

	/**
	 * Interprets a ref option by value type. Numbers are pixels divided by the image size: refx1 =
	 * 50 on a 200-wide image sets srcX1 to 0.25, and a plain ref name with a number sets both
	 * axes.
	 */
	private void applyRefOption(String name, Expression f) {
		// type 2 is a number, 13 a string, 14 a list
		if (f.getType() == Expression.NUMBER) {
			if (name.startsWith("refx")) {
				refX = f.toDouble() / imageWidth;
			} else if (name.startsWith("refy")) {
				refY = f.toDouble() / imageHeight;
			} else if (name.startsWith("ref")) {
				refX = f.toDouble() / imageWidth;
				refY = f.toDouble() / imageHeight;
			}
			setRefCoordinate(name);
		}
		if (f.getType() == Expression.LIST && name.startsWith("ref")) {
			// A two-element list gives x and y separately, each either a pixel number or an offset
			// string for parseOffset.
			if (((ListValue) f).size() == 2) {
				Expression firstComp = ((ListValue) f).get(0);
				Expression secondComp = ((ListValue) f).get(1);
				if (firstComp.getType() == Expression.STRING) {
					refX = parseOffset(1.0, firstComp.toDisplayString());
				}
				if (firstComp.getType() == Expression.NUMBER) {
					refX = firstComp.toDouble() / imageWidth;
				}
				if (secondComp.getType() == Expression.STRING) {
					refY = parseOffset(1.0, secondComp.toDisplayString());
				}
				if (secondComp.getType() == Expression.NUMBER) {
					refY = secondComp.toDouble() / imageHeight;
				}
				setRefCoordinate(name);
			} else if (((ListValue) f).isVec2()) {
				refX = ((ListValue) f).toVec2().firstReal / imageWidth;
				refY = ((ListValue) f).toVec2().secondReal / imageHeight;
				setRefCoordinate(name);
			}
		}
		if (f.getType() == Expression.STRING) {
			if (name.startsWith("refx")) {
				refX = parseOffset(1.0, f.toDisplayString());
			} else if (name.startsWith("refy")) {
				refY = parseOffset(1.0, f.toDisplayString());
			} else if (name.startsWith("ref")) {
				// Two-letter anchors: the first letter l, m or c, r sets x to 0, 0.5 or 1, and the
				// second letter t, m or c, b sets y to 1, 0.5 or 0, so rt gives (1, 1); other
				// strings go through parseOffset for both axes.
				String align = f.toDisplayString();
				if (align.equals("lt")) {
					setRefAnchor(0, 1, name);
					return;
				}
				if (align.equals("lm")) {
					setRefAnchor(0, 0.5, name);
					return;
				}
				if (align.equals("lc")) {
					setRefAnchor(0, 0.5, name);
					return;
				}
				if (align.equals("lb")) {
					setRefAnchor(0, 0, name);
					return;
				}
				if (align.equals("mt")) {
					setRefAnchor(0.5, 1, name);
					return;
				}
				if (align.equals("ct")) {
					setRefAnchor(0.5, 1, name);
					return;
				}
				if (align.equals("mm")) {
					setRefAnchor(0.5, 0.5, name);
					return;
				}
				if (align.equals("cc")) {
					setRefAnchor(0.5, 0.5, name);
					return;
				}
				if (align.equals("mb")) {
					setRefAnchor(0.5, 0, name);
					return;
				}
				if (align.equals("cb")) {
					setRefAnchor(0.5, 0, name);
					return;
				}
				if (align.equals("rt")) {
					setRefAnchor(1, 1, name);
					return;
				}
				if (align.equals("rm")) {
					setRefAnchor(1, 0.5, name);
					return;
				}
				if (align.equals("rc")) {
					setRefAnchor(1, 0.5, name);
					return;
				}
				if (align.equals("rb")) {
					setRefAnchor(1, 0, name);
					return;
				}
				refX = parseOffset(1.0, align);
				refY = parseOffset(1.0, align);
			}
			setRefCoordinate(name);
		}
	}

	private void setRefAnchor(double x, double y, String name) {
		refX = x;
		refY = y;
		setRefCoordinate(name);
	}

	/**
	 * Only names ending in 1 to 4 store a value; others, such as ref or refx, change nothing
	 * beyond refX and refY.
	 */
	private void setRefCoordinate(String name) {
		if ("refx1".equals(name)) {
			srcX1 = refX;
			return;
		} else if ("refx2".equals(name)) {
			srcX2 = refX;
			return;
		} else if ("refx3".equals(name)) {
			srcX3 = refX;
			return;
		} else if ("refx4".equals(name)) {
			srcX4 = refX;
			return;
		} else if ("refy1".equals(name)) {
			srcY1 = refY;
			return;
		} else if ("refy2".equals(name)) {
			srcY2 = refY;
			return;
		} else if ("refy3".equals(name)) {
			srcY3 = refY;
			return;
		} else if ("refy4".equals(name)) {
			srcY4 = refY;
			return;
		} else if ("ref1".equals(name)) {
			srcX1 = refX;
			srcY1 = refY;
			return;
		} else if ("ref2".equals(name)) {
			srcX2 = refX;
			srcY2 = refY;
			return;
		} else if ("ref3".equals(name)) {
			srcX3 = refX;
			srcY3 = refY;
			return;
		} else if ("ref4".equals(name)) {
			srcX4 = refX;
			srcY4 = refY;
			return;
		}
	}

	/**
	 * Converts a string to a share of maxCoord after lowercasing. 25% gives 0.25 * maxCoord; text
	 * starting with l or b gives 0, m or c gives half, and r or t gives all of it. Other text is
	 * parsed as a plain number, not divided by the image size, and unparsable text gives 0.
	 */
	private double parseOffset(double maxCoord, String value) {
		try {
			value = value.toLowerCase();
			if (value.endsWith("%")) {
				return Double.parseDouble(value.substring(0, value.length() - 1)) / 100.0 * maxCoord;
			} else if (value.startsWith("l") || value.startsWith("b")) {
				return 0;
			} else if (value.startsWith("m") || value.startsWith("c")) {
				return maxCoord / 2.0;
			} else if (value.startsWith("r") || value.startsWith("t")) {
				return maxCoord;
			}
			return Double.parseDouble(value);

		} catch (NumberFormatException nfe) {
			return 0;
		}

	}

	// restores the graphics state
	protected void finishDrawing() {
		restoreGraphics();
	}

}
