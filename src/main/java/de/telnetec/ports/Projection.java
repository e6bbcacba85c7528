package de.telnetec.ports;

import de.telnetec.controls.ResourceProvider;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import scribble.AppletContainer;
import scribble.ParserHelper;

/**
 * A projection between world vectors and screen points that is saved with its view: the grid of
 * a Euclidean view or the sphere map of a spherical one. It is also registered as a painter of
 * its view.
 */
public abstract class Projection extends AbstractPortPicker implements BasisPaintable {

	private final Point2 scratch = new Point2();

	/**
	 * Maps the world vector v to the screen point p; false if v has no screen point.
	 */
	@Override
	public abstract boolean hitTest(Vec v, Point2 p);

	@Override
	public boolean hitTest(Vec v, Vec2 coordinates) {
		boolean hit = hitTest(v, scratch);
		coordinates.setReals(scratch.x, scratch.y);
		return hit;
	}

	/** The name the renderer uses for hitTest. */
	public boolean project(Vec v, Point2 p) {
		return hitTest(v, p);
	}

	@Override
	public void setContainer(AppletContainer container) {
		saveState(container);
	}

	public void saveState(AppletContainer container) {
	}

	@Override
	public void readParams(ResourceProvider provider) {
		loadState(provider);
	}

	public void loadState(ResourceProvider provider) {
	}

	@Override
	public void setHelper(ParserHelper helper) {
		saveAttributes(helper);
	}

	public void saveAttributes(ParserHelper helper) {
		writeScale(helper);
	}

	public void writeScale(ParserHelper helper) {
	}
}
