package de.telnetec.strokes;

import de.telnetec.animations.StrokeAnimation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.math.Point2;
import de.telnetec.ports.AbstractPortPicker;
import de.telnetec.ports.ViewPort;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The points of one pen stroke drawn in a view, with the measures that the distillers store on it
 * under their names and the elements that were selected when it began. The analyzers and hinters
 * know it under this name, the distillers as {@link Stroke}; its {@link ScribbleLayer} creates it.
 */
public class Stroke2 {

	private final ScribbleLayer layer;
	private final Vector<ScribblePoint> points=new Vector<ScribblePoint>();
	private final HashMap<String, Object> data=new HashMap<String, Object>();
	private final ElementCollection preselection;

	Stroke2(ScribbleLayer layer) {
		this.layer=layer;
		// the selection at the start of the stroke, which some analyzers construct from
		preselection=layer.getView().cinderella.geometry.getSelection().copy();
	}

	void add(ScribblePoint p) {
		points.add(p);
	}

	public int getPointCount() {
		return points.size();
	}

	public ScribblePoint getPoint(int i) {
		return points.elementAt(i);
	}

	public ScribblePoint getFirst() {
		return points.firstElement();
	}

	public ScribblePoint getFirstPoint() {
		return getFirst();
	}

	public ScribblePoint getLast() {
		return points.lastElement();
	}

	public ScribblePoint getLastPoint() {
		return getLast();
	}

	public Iterator<ScribblePoint> getPointIterator() {
		return points.iterator();
	}

	public Iterator<ScribblePoint> pointIterator() {
		return getPointIterator();
	}

	public long getStartTime() {
		return getFirst().getZ();
	}

	public long getEndTime() {
		return getLast().getZ();
	}

	public long getDuration() {
		return getEndTime()-getStartTime();
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public ViewPort getView() {
		return layer.getView();
	}

	public ViewPort getPort() {
		return getView();
	}

	public ElementCollection getPreselection() {
		return preselection;
	}

	public ElementCollection getElements() {
		return preselection;
	}

	public AbstractPortPicker getTransform() {
		return layer.getTransform();
	}

	/**
	 * The points from index from (inclusive) to to (exclusive) as an animation path, relative to
	 * the pixel origin.
	 */
	public StrokeAnimation createAnimation(int from, int to, Point2 origin) {
		StrokeAnimation animation=new StrokeAnimation();
		animation.newStroke();
		for (int i=from;i<to;i++) {
			ScribblePoint p=getPoint(i);
			animation.addPoint(new Point2(p.getX()-origin.x, p.getY()-origin.y));
		}
		return animation;
	}
}
