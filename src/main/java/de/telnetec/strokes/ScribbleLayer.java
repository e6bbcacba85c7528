package de.telnetec.strokes;

import de.telnetec.animations.StrokeAnimation;
import de.telnetec.math.Point2;
import de.telnetec.ports.AbstractPortPicker;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

/**
 * Records one pen stroke in a view: each point added goes into the stroke and on to every overlay
 * (distiller) attached to the layer, so that the analyzers read the measures as the stroke grows.
 */
public class ScribbleLayer {

	private final ViewPort view;
	private final Stroke stroke;
	private final Vector<AnalyzerOverlay> overlays=new Vector<AnalyzerOverlay>();
	private AbstractPortPicker transform;
	private Point2 position;

	public ScribbleLayer(ViewPort view) {
		this.view=view;
		stroke=new Stroke(this);
	}

	/**
	 * The overlay starts measuring this layer's stroke.
	 */
	public void addOverlay(AnalyzerOverlay overlay) {
		overlays.add(overlay);
		overlay.begin(stroke);
	}

	public void removeOverlay(AnalyzerOverlay overlay) {
		overlays.remove(overlay);
	}

	/**
	 * True when an overlay of that name measures the stroke, or the stroke holds data under it.
	 */
	public boolean provides(String type) {
		for (AnalyzerOverlay o:overlays)
			if (o.getName().equals(type)) return true;
		return stroke.getData(type)!=null;
	}

	public void addPoint(ScribblePoint p) {
		stroke.add(p);
		for (AnalyzerOverlay o:overlays)
			o.addPoint(p);
		view.repaint();
	}

	public void dispose() {
		overlays.clear();
	}

	public ViewPort getView() {
		return view;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public Stroke getStrokeData() {
		return stroke;
	}

	public Stroke currentStroke() {
		return stroke;
	}

	public int getStrokeCount() {
		return stroke.getPointCount()>0?1:0;
	}

	public ScribblePoint pointAt(int i) {
		return stroke.getPoint(i);
	}

	public void setTransform(AbstractPortPicker transform) {
		this.transform=transform;
	}

	public AbstractPortPicker getTransform() {
		return transform;
	}

	/**
	 * The pixel that the animation of the whole stroke is taken relative to; the first point unless
	 * set.
	 */
	public void setPosition(Point2 position) {
		this.position=position;
	}

	public StrokeAnimation getAnimation() {
		Point2 origin=position;
		if (origin==null) origin=new Point2(stroke.getFirst().getX(), stroke.getFirst().getY());
		return stroke.createAnimation(0, stroke.getPointCount(), origin);
	}
}
