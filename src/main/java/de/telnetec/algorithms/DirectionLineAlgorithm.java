/*
 * Creates one PGLine as its defined element and positions it from a point and the current
 * direction, which starts as (0,1,0): moveLine sets the line's coordinates with setCross from the
 * given position and the direction. updateState maps the line to a pixel on the painter, and
 * findNearest asks the dispatcher's kernel helper for the nearest element to the line along the
 * direction. createElements must run before moveLine, updateState or findNearest, and updateState
 * also needs setPainter or setViewPort first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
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
 * DirectionLine starts at start point with direction vector.<br>
 * 
 */
public final class DirectionLineAlgorithm extends AbstractAlgorithm implements DynamicAlgorithm {

	private PGLine line;
	private Canvas painter;
	private Point cursorPoint = new Point();
	private Construction parentPorts;
	private ArrayList candidates = new ArrayList();

	final ElementType portRuler = new InputHandler();
	
	private boolean flag;

	Vec direction = new Vec(0,1,0);

	public Vec getDirection() {
		return direction;
	}
	
	public void setDirection(Vec direction) {
		// Keeps the given object itself rather than a copy.
		this.direction = direction;
	}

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

	public void moveLine(Vec newPosition) {
		line.coords.setCross(newPosition, direction);
	}

	@Override
	public void updateState() {
		painter.mapVecToPixel(line.coords, cursorPoint);
	}

	public PGElement findNearest(GeometryUtil geometry) {
		return line.dispatcher.kernelHelper.constructNearest(candidates, line.coords, geometry, direction);
	}

	public PGElement pickElement(GeometryUtil geometry) {
		return findNearest(geometry);
	}

	public void setPorts(Dispatcher dispatcher) {
		this.parentPorts = dispatcher.geometry;
	}
}
