package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.Formula;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * Creates the views of a spherical port: lines and segments are great-circle arcs, conics arcs
 * on the sphere. Polygons and arcs have no view there.
 */
public class SphericalElementVisitor extends DefaultInteraction {

	protected final SphericalPort sphere;

	public SphericalElementVisitor(SphericalPort port) {
		super(port);
		sphere = port;
	}

	@Override
	public ElementPort visitFlat(PGFlat line) {
		return new ArcPort(line, sphere);
	}

	@Override
	public ElementPort visit(PGArrowSegment segment) {
		return new ArcPort(segment, sphere);
	}

	/** A conic is drawn through its real points on the sphere, with its label. */
	@Override
	public ElementPort visit(PGConic conic) {
		return new ElementPort(conic, sphere) {
			/** The drawn points, in pairs, for the hit test. */
			ArrayList<Vec> points = new ArrayList<Vec>();

			@Override
			public void render() {
				mainBuffer.clear();
				enabled = element.isShown();
				mainBuffer.setLineColor(getElementColorFaded());
				mainBuffer.setLineSize(element.getStyle().lineSize);
				// at its opacity and dashes, as the arcs of lines are drawn
				mainBuffer.setAlpha(port.darkener.adjustAlpha(element.getAlpha(element.style)));
				mainBuffer.setLineDash(element.style.isHidden());
				mainBuffer.setDashType(element.style.getZOrder());
				points = SphericalRenderer.conicPoints(((PGConic) element).matrix);
				mainBuffer.drawPolyline(points);
				// the label beside a point of the curve, as the other views' conics have it
				if (points.isEmpty())
					labelPainter.clear();
				else
					drawLabel(points.get(0));
			}

			/** A press within 6 pixels of the drawn curve picks the conic. */
			@Override
			public boolean hitTest(int x, int y) {
				return hitsPairs(points, x, y);
			}
		};
	}

	/** An angle's mark is a sector on the sphere. */
	@Override
	public ElementPort visit(TraceableElement element) {
		return element instanceof Formula ? new ArcSectorPort(element, sphere) : super.visit(element);
	}

	@Override
	public ElementPort visitArrowConic(ArrowConic arc) {
		return null;
	}

	@Override
	public ElementPort visit(PGPolygon polygon) {
		return null;
	}
}
