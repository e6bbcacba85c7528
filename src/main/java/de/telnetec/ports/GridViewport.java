/*
 * Maps screen pixels to world coordinates and back, using a pan offset (origin) and a zoom (scale,
 * in pixels per world unit). It also snaps moved points to a rectangular or triangular grid. A
 * zoom is animated by calling startZoom, which records the starting view, and then stepZoom, which
 * interpolates from that view; setView and the setters keep the recorded start values in step.
 * updateGridStep picks the grid spacing from scale and deltaFactor. loadState and saveState carry
 * the view through applet parameters.
 */
package de.telnetec.ports;

import de.telnetec.controls.ResourceProvider;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import scribble.AppletContainer;
import scribble.ParserHelper;

import java.awt.Point;

public class GridViewport extends Projection {

	public double scale = 25;
	public Point2 origin = new Point2(100, 300);

	/** The origin, under the names the saved states and the conic views read it by. */
	public Point2 center = origin, offset = origin;

	public static final double MAX_SCALE = 10000.;
	public static final double MIN_SCALE = .0001;

	/**
	 * The view when the current zoom began; stepZoom rebuilds from these values, not from the
	 * current ones.
	 */
	Point2 originStart = new Point2(100, 300);
	double scaleStart = 25;

	double gridStep = .01;
	/**
	 * User adjustment of grid density; updateGridStep clamps it to [-2, 2].
	 */
	int deltaFactor = 0;

	/**
	 * Row height of the triangular grid, as a multiple of gridStep.
	 */
	static double sq75 = Math.sqrt(.75);
	private Vec snapped = new Vec(0., 0., 0.);
	boolean snapEnabled;
	private boolean rectGrid = true;

	@Override
	public void unprojectPoint(Point p, Vec v) {
		projectPoint(p.x, p.y, v);
	}

	@Override
	public void projectPoint(double x, double y, Vec v) {
		// Pixel to world: with origin (100, 300) and scale 25, pixel (150, 300) becomes (2, 0, 1).
		v.setReal((x - origin.getX()) / scale, (y - origin.getY()) / scale, 1);
	}

	@Override
	public void moveToPoint(double x, double y, Vec v) {
		v.setReal((x - origin.getX()) / scale, (y - origin.getY()) / scale, 1);
		if (snapEnabled)
			snap(v);
	}

	// moves v onto the nearest grid point (rectangular or triangular) if it is close enough
	private void snap(Vec v) {
		if (rectGrid) {
			snapped.setReal(Math.round(v.x / gridStep) * gridStep, Math
					.round(v.y / gridStep)
					* gridStep, 1);
			double dx = snapped.x - v.x;
			double dy = snapped.y - v.y;
			// Snaps only when the point lies within about 0.18 gridStep of a grid point, the
			// square root of 1/30.
			if (dx * dx + dy * dy < gridStep * gridStep / 30) {
				v.set(snapped);
			}
		} else {
			// Points on odd rows of the triangular grid are shifted half a step in x.
			if (Math.abs(Math.round(v.y / (gridStep * sq75))) % 2 == 1)
				snapped.setReal(Math.round((v.x - gridStep / 2) / gridStep)
						* gridStep
						+ gridStep / 2, Math.round(v.y / (gridStep * sq75))
						* gridStep * sq75, 1);
			else
				snapped.setReal(Math.round(v.x / gridStep) * gridStep, Math
						.round(v.y / (gridStep * sq75))
						* gridStep * sq75, 1);
			double dx = snapped.x - v.x;
			double dy = snapped.y - v.y;
			if (dx * dx + dy * dy < gridStep * gridStep / 30) {
				v.set(snapped);
			}
		}
	}

	@Override
	public void moveTo(Point p, Vec v) {
		v.setReal((p.x - origin.getX()) / scale, (p.y - origin.getY()) / scale, 1);
		if (snapEnabled)
			snap(v);
	}

	@Override
	public boolean hitTestAt(double x, double y, double w, Point p) {
		// A zero w is a point at infinity; p is left unchanged and the method returns false.
		if (w != 0) {
			p.move((int) (x / w * scale + origin.getX()), (int) (y / w * scale + origin.getY()));
			return true;
		} else {
			return false;
		}
	}

	// maps a homogeneous (possibly complex) vector to screen coordinates
	@Override
	public boolean hitTest(Vec v, Point2 p0) {
		if (v.z == 0 && v.zImag == 0)
			return false;
		double x, y;
		// With a complex z, the real part of x/z is (x·z + xImag·zImag)/|z|², and the same holds
		// for y.
		if (v.zImag == 0.) {
			x = v.x / v.z;
			y = v.y / v.z;
		} else {
			double absZ_squared = v.z * v.z + v.zImag * v.zImag;
			x = (v.x * v.z + v.xImag * v.zImag) / absZ_squared;
			y = (v.y * v.z + v.yImag * v.zImag) / absZ_squared;
		}
		p0.set(x * scale + origin.getX(), y * scale + origin.getY());
		return true;
	}

	public void dragOrigin(Point pA, Point pB) {
		origin.x += (pB.x - pA.x);
		origin.y += (pB.y - pA.y);
	}

	/** Moves the view by dx, dy pixels, under the name the tools use. */
	public void translate(double dx, double dy) {
		panBy(dx, dy);
	}

	public void panBy(double dx, double dy) {
		origin.x += dx;
		origin.y += dy;
	}

	Point2 zoomCenter;
	double zoomFactor;

	public void startZoom(Point2 center, double factor) {
		scaleStart = scale;
		originStart.set(origin.x, origin.y);
		zoomCenter = center;
		// Keeps the final scale within [MIN_SCALE, MAX_SCALE]. From scale 25, a factor of 1000
		// becomes 400, which ends at exactly 10000.
		if (factor * scaleStart < MIN_SCALE) {
			factor = MIN_SCALE / scaleStart;
		}
		if (factor * scaleStart > MAX_SCALE) {
			factor = MAX_SCALE / scaleStart;
		}
		zoomFactor = factor;
	}

	public boolean canZoomIn() {
		return scale <= 9990.0;
	}

	public boolean canZoomOut() {
		return scale >= .0001001;
	}

	public boolean stepZoom(double a) {
		// a runs from 0 (the start view) to 1 (scale equals scaleStart·zoomFactor). Each call
		// recomputes from the start view, so the steps need not come in order.
		origin.set(originStart.x, originStart.y);
		scale = scaleStart;

		origin.x *= (1 - a + zoomFactor * a);
		origin.y *= (1 - a + zoomFactor * a);
		origin.x -= zoomCenter.x * zoomFactor * a;
		origin.y -= zoomCenter.y * zoomFactor * a;

		scale *= (1 - a + zoomFactor * a);

		updateGridStep();
		return true;
	}

	public void setView(double newOriginX, double newOriginY, double newScale) {
		scale = newScale;
		origin.set(newOriginX, newOriginY);

		scaleStart = scale;
		originStart.set(newOriginX, newOriginY);

		updateGridStep();
	}

	public void updateGridStep() {
		// World length of 50 pixels. At scale 25 this is 2 and floor(log10 2) = 0, so maxOffset is
		// 1. Since 2 is not above 8, 4 or 2, reference_i is 2; with deltaFactor 0 the grid step is
		// 1.
		double referenceStep = 50. / scale;

		double logOfStep = Math.log(referenceStep) / Math.log(10.);
		logOfStep = Math.floor(logOfStep);

		double[] steps = { 1 / 4., 1 / 2., 1., 5 / 2., 5., 10., 25., 50. };

		// reference_i is between 2 and 5, so clamping deltaFactor keeps the index inside the eight
		// steps.
		if (deltaFactor < -2)
			deltaFactor = -2;
		if (deltaFactor > 2)
			deltaFactor = 2;

		double maxOffset = Math.pow(10., logOfStep);

		int reference_i = 0;
		if (referenceStep > (maxOffset * 10) * .8)
			reference_i = 5;
		else if (referenceStep > (maxOffset * 5) * .8)
			reference_i = 4;
		else if (referenceStep > (maxOffset * 2.5) * .8)
			reference_i = 3;
		else
			reference_i = 2;

		int index = reference_i - deltaFactor;
		gridStep = maxOffset * steps[index];
	}

	@Override
	public void saveState(AppletContainer container) {
		container.putDoubleParam("scale", scale);
		container.putDoubleParam("originx", origin.x);
		container.putDoubleParam("originy", origin.y);
		container.putDoubleParam("deltafactor", deltaFactor);
	}

	@Override
	public void loadState(ResourceProvider rp) {
		// A missing or unparsable value is only reported. The view changes only if all three view
		// values parse, and deltafactor is applied after them.
		try {
			String ox = rp.translate("originx");
			String oy = rp.translate("originy");
			String s = rp.translate("scale");

			double newOriginX = Double.valueOf(ox).doubleValue();
			double newOriginY = Double.valueOf(oy).doubleValue();
			double newScale = Double.valueOf(s).doubleValue();

			setView(newOriginX, newOriginY, newScale);
			deltaFactor = Integer.parseInt(rp.translate("deltafactor"));
			updateGridStep();
		} catch (Exception exc) {
			System.err.println("exc = " + exc);
			System.err.println("Error in HTML: check scale, deltafactor and origin");
		}
	}

	@Override
	public void saveAttributes(ParserHelper parserHelper) {
		parserHelper.writeDoubleProperty("Scale", scale);
		parserHelper.writeDoubleProperty("OriginY", origin.x);
		parserHelper.writeDoubleProperty("OriginX", origin.y);
	}

	/**
	 * The clamp inside updateGridStep caps deltaFactor, so repeated calls stop at 2.
	 */
	public void incrementDeltaFactor() {
		deltaFactor++;
		updateGridStep();
	}

	public void decrementDeltaFactor() {
		deltaFactor--;
		updateGridStep();
	}

	public void setSnapEnabled(boolean snap) {
		snapEnabled = snap;
	}

	public void setRectGrid(boolean s) {
		rectGrid = s;
	}

	public void setScale(double s) {
		scale = s;
		scaleStart = scale;
	}

	public void setOriginY(double s) {
		// Truncated to whole pixels.
		origin.y = (int) s;
		originStart.y = origin.y;
		updateGridStep();
	}

	public void setOriginX(double s) {
		origin.x = (int) s;
		originStart.x = origin.x;
	}

	/** Whether one world unit is one pixel. */
	public boolean isUnit() {
		return scale == 1;
	}

	public double getScale() {
		return scale;
	}

	public double getGridStep() {
		return gridStep;
	}

	@Override
	public GridViewport copy() {
		GridViewport copy = (GridViewport) super.copy();
		// Gives the copy its own origin object and aliases center and offset to it again.
		copy.origin = copy.center = copy.offset = new Point2(origin.x, origin.y);
		return copy;
	}
}
