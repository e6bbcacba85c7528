/*
 * Creates one PGLine as its defined element and sets its coordinates from a direction vector.
 * setDirection stores the direction and rebuilds the line from the real vector (0,0,1) multiplied
 * twice by the direction with multiplyQuaternion. updateState maps the line to a pixel on the
 * painter, and findNearest asks the dispatcher's kernel helper for the nearest line with that
 * direction. createElements must run before setDirection, updateState or findNearest.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Line determined by a direction vector.<br>
 */
public final class VectorLineAlgorithm extends AbstractAlgorithm implements DynamicAlgorithm {

	private PGLine line;
	private Canvas painter;
	private Point cursorPoint = new Point();
	private ArrayList candidates = new ArrayList();

	final ElementType portRuler = new Handle();

	private boolean flag;

	private Vec direction = new Vec(0,0,0);

	public void setPainter(Canvas painter) {
		this.painter = painter;
	}

	public void setViewPort(ViewPort view) {
		setPainter(view);
	}

	@Override
	public boolean isFlagged() { return flag; }

	@Override
	public PGElement[] createElements(Dispatcher dispatcher) {
		inputs = new PGElement[1];
		inputs[0] = new PGLine(dispatcher);
		inputs[0].algorithm = this;
		line = (PGLine)inputs[0];
		return inputs;
	}

	/**
	 * @param newDirection
	 */
	public void setDirection(Vec newDirection) {
		// The field object is updated through set rather than replaced, so the zero vector it
		// starts with becomes the new direction.
		direction.set(newDirection);
		line.coords.setReal(0, 0, 1).multiplyQuaternion(newDirection).multiplyQuaternion(newDirection);
	}

	@Override
	public void updateState() {
		painter.mapVecToPixel(line.coords, cursorPoint);
	}

	public PGElement findNearest(GeometryUtil geometry) {
		return line.dispatcher.kernelHelper.constructNearestLine(candidates, direction, geometry);
	}

	public PGElement pickElement(GeometryUtil geometry) {
		return findNearest(geometry);
	}

	public void setPorts(Dispatcher dispatcher) {
	}
}
