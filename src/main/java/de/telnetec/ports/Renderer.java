/*
 * Takes the drawing calls of a view and turns them into Java2D output. Its abstract methods draw
 * directly onto the Graphics2D they are given, or set state such as colours, sizes, dashes, alpha
 * and basis, which the later draws use. Each default method at the end only forwards, under a
 * second name, to a single abstract method, so an implementation needs to supply only the abstract
 * set. Calls that change state should sit between begin and end, which map onto pushState and
 * popState.
 */
package de.telnetec.ports;

import de.telnetec.api.SegmentListener;
import de.telnetec.geometry.Basis;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Draws the recorded drawing commands of a view onto Java2D. The drawing
 * commands (scribble.Stroke2 and its subclasses) replay themselves onto a
 * renderer; their short names are paired here with the declared ones.
 */
public interface Renderer {

	Basis getBasis();

	void drawLabel(Graphics2D graphics, Vec pt, String txt);

	void drawStyledLabel(Graphics2D graphics, Vec pt, String txt, double size, boolean antiAlias, boolean lcd, String fontName);

	void drawText(Graphics2D graphics2D, String txt, double px, double py, int alignment);

	void drawStyledText(Graphics2D graphics, String txt, double px, double py, int alignment, boolean antiAlias, boolean lcd, String fontName);

	void drawSquarePoint(Graphics2D graphics, Vec p);

	void drawPoint(Vec p, Graphics2D graphics);

	void fillRectangle(double px, double py, double sx, double sy, Graphics2D graphics);

	void setDashSize(double width);

	void setDashPattern(float[] dashArray);

	void setDashStyle(double style);

	void drawRectangle(double px, double py, double sx, double sy, Graphics2D graphics);

	void drawLineSegment(double px1, double py1, double px2, double py2, Graphics2D graphics);

	void drawSegment(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener segmentListener);

	void drawTexturedSegment(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener segmentListener,
			BufferedImage image, float uMaxLength, int splitType);

	void drawSegmentHighlight(Vec p1, Vec p2, Graphics2D graphics, boolean open);

	void setArcPosition(Vec p1, Vec p2, Vec third, double t);

	void drawMarker(Graphics2D graphics, int angle, double px, double py);

	void drawCircle(double px, double py, double sx, Graphics2D graphics);

	void fillCircle(double px, double py, double sx, Graphics2D graphics);

	void fillPolygon(Vec[] p, int len, Graphics2D graphics);

	void drawPolygon(Vec[] p, int len, Graphics2D graphics);

	void drawShape(Shape shape, Graphics2D graphics);

	void fillShape(Shape shape, Graphics2D graphics);

	void clipShape(Shape shape, Graphics2D graphics, int clipMode);

	void clipPolygon(Vec[] p, int len, Graphics2D graphics, int clipMode);

	void drawCroppedSegment(Vec p1, Vec p2, Vec inside, Graphics2D graphics);

	void drawLine(Graphics2D graphics, Vec plane, SegmentListener listener);

	void drawLineHighlight(Vec plane, Graphics2D graphics);

	void setLineWidth(double width);

	void setTextSize(double length);

	void setPointSize(double size);

	void setInterpolation(double style);

	void setAlpha(double d);

	void setPointBorder(boolean opaque);

	void setOverlay(boolean transparent);

	void setLineColor(Vec col);

	void setOverlayColor(Vec col);

	void setPointColor(Vec col);

	void setFillColor(Vec col);

	void setTextColor(Vec col);

	void multiplyBasis(ComplexMatrix3 forward, ComplexMatrix3 afterwards);

	void setBasis(ComplexMatrix3 forward, ComplexMatrix3 afterwards);

	void reset(Graphics2D graphics);

	void resetAll(Graphics2D graphics);

	/**
	 * Each pushState needs a matching popState on the same graphics; begin and end below are the
	 * defaults that pair them.
	 */
	void pushState(Graphics2D graphics);

	void popState(Graphics2D graphics);

	void setPointBorderColor(Vec col);

	void drawPointSelection(Vec p, Graphics2D graphics);

	void drawPointHighlight(Vec p, Graphics2D graphics);

	/**
	 * The caller passes in a ProgressiveFillTask and gets one back; renderFill forwards both
	 * unchanged, so the choice of which task goes into the next call stays with the caller.
	 */
	ProgressiveFillTask renderRegion(Vec startIn3d, Vec endIn3d, RenderParams vectors, int maxThreads, int threadIndex,
			Graphics2D graphics, ProgressiveFillTask task);

	void resetTextAnchor(double dist);

	void drawSegments(Graphics2D graphics, ArrayList<Vec> pointList);

	void drawPositionedImage(BufferedImage texture, Vec position, Graphics2D graphics, AffineMatrix matrix);

	AffineMatrix computePositionTransform(Vec position, AffineMatrix transform);

	void drawTransformedImage(BufferedImage texture, Graphics2D graphics, AffineMatrix matrix);

	AffineMatrix computeTextureTransform(BufferedImage texture, AffineMatrix transform);

	void drawTexturedSurface(Vec startIn3d, Vec endIn3d, ParametricSurface normalizedVectors, int countU,
			Graphics2D graphics, ImageHolder holder);

	void drawSurfaceGrid(Vec startIn3d, Vec endIn3d, ParametricSurface parametricSurface, int countU, int countV,
			Graphics2D graphics, int dU, int dV);

	void drawCenteredImage(BufferedImage texture, Vec position, Graphics2D graphics, AffineMatrix matrix);

	void setTextAnchor(Vec position);

	void drawPointAt(double px, double py, Graphics2D graphics);

	void drawTextAt(double x1, double y1, String text, Graphics2D graphics);

	void drawGradient(GradientDragHandler handler, Graphics graphics, ObjectStyle style);

	/**
	 * The direction the view looks along; the plane views always look along the z axis, so only
	 * renderers of curved views keep it.
	 */
	default void setDirection(Vec direction) {
	}

	// The names under which the drawing commands call the methods above.

	default void setViewDirection(Vec direction) {
		// Under the default, setViewDirection and setDepthVector both end in the empty
		// setDirection and do nothing; both take effect only when an implementation overrides
		// setDirection.
		setDirection(direction);
	}

	/**
	 * This call is the same as setViewDirection, with no separate behaviour in the interface.
	 */
	default void setDepthVector(Vec direction) {
		setDirection(direction);
	}

	/**
	 * Brackets the drawing that follows, so any state set after begin can be popped again by end.
	 */
	default void begin(Graphics2D graphics) {
		pushState(graphics);
	}

	default void end(Graphics2D graphics) {
		popState(graphics);
	}

	/**
	 * This overload takes an int angle and pixel coordinates and draws a marker, unlike
	 * drawPoint(Vec, Graphics2D), so the argument types decide which drawing is made.
	 */
	default void drawPoint(Graphics2D graphics, int angle, double px, double py) {
		drawMarker(graphics, angle, px, py);
	}

	/**
	 * This drawText overload, with a Vec and a size, reaches drawStyledLabel; the one with an int
	 * alignment is drawText/drawStyledText, and the one with two doubles first goes to drawTextAt.
	 */
	default void drawText(Graphics2D graphics, Vec pt, String txt, double size, boolean antiAlias, boolean lcd,
			String fontName) {
		drawStyledLabel(graphics, pt, txt, size, antiAlias, lcd, fontName);
	}

	/**
	 * The image goes to drawTexturedSegment, so it is drawn along the segment from p1 to p2 and
	 * not placed as a picture.
	 */
	default void drawImage(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener segmentListener,
			BufferedImage image, float uMaxLength, int splitType) {
		drawTexturedSegment(graphics, p1, p2, open, segmentListener, image, uMaxLength, splitType);
	}

	/**
	 * Only forwards the three points and t to setArcPosition; whatever appears on screen depends
	 * entirely on that implementation.
	 */
	default void drawArc(Vec p1, Vec p2, Vec third, double t) {
		setArcPosition(p1, p2, third, t);
	}

	default void drawImagePositioned(BufferedImage texture, Vec position, Graphics2D graphics, AffineMatrix matrix) {
		drawPositionedImage(texture, position, graphics, matrix);
	}

	/**
	 * Uses drawCenteredImage, while drawImagePositioned uses drawPositionedImage; the two share
	 * the same parameters, so the method name alone chooses between them.
	 */
	default void drawImageAligned(BufferedImage texture, Vec position, Graphics2D graphics, AffineMatrix matrix) {
		drawCenteredImage(texture, position, graphics, matrix);
	}

	default void drawImagePlain(BufferedImage texture, Graphics2D graphics, AffineMatrix matrix) {
		drawTransformedImage(texture, graphics, matrix);
	}

	/**
	 * The order here is x, y, then text, which sets this overload apart from the other drawText
	 * forms by parameter order alone.
	 */
	default void drawText(double x, double y, String text, Graphics2D graphics) {
		drawTextAt(x, y, text, graphics);
	}

	/**
	 * The handler is cast to GradientDragHandler, so passing any other kind of DragHandler throws
	 * a ClassCastException before anything is drawn.
	 */
	default void render(DragHandler handler, Graphics2D graphics, ObjectStyle style) {
		drawGradient((GradientDragHandler) handler, graphics, style);
	}

	/**
	 * Goes to drawTexturedSurface, which takes a single count, while renderStyledLine below goes
	 * to drawSurfaceGrid with two counts and two steps.
	 */
	default void renderImageLine(Vec from, Vec to, ParametricSurface surface, int count, Graphics2D graphics,
			ImageHolder image) {
		drawTexturedSurface(from, to, surface, count, graphics, image);
	}

	/**
	 * The countU, countV, dU and dV values pass through unchanged, in the same order.
	 */
	default void renderStyledLine(Vec from, Vec to, ParametricSurface surface, int countU, int countV,
			Graphics2D graphics, int dU, int dV) {
		drawSurfaceGrid(from, to, surface, countU, countV, graphics, dU, dV);
	}

	default ProgressiveFillTask renderFill(Vec from, Vec to, RenderParams params, int maxThreads, int threadIndex,
			Graphics2D graphics, ProgressiveFillTask task) {
		return renderRegion(from, to, params, maxThreads, threadIndex, graphics, task);
	}

	/**
	 * The matrix comes back from computePositionTransform without any change.
	 */
	default AffineMatrix mapTransform(Vec position, AffineMatrix transform) {
		return computePositionTransform(position, transform);
	}

	/**
	 * The matrix comes back from computeTextureTransform, which takes the texture as well as the
	 * transform.
	 */
	default AffineMatrix toImageMatrix(BufferedImage texture, AffineMatrix transform) {
		return computeTextureTransform(texture, transform);
	}
}
