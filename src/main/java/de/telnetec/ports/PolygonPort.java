/*
 * Paints an IFS element as a polygon in a spherical view. The constructor adds one vertex per
 * element point, refreshPoints rewrites those vertices in place, and render only marks the painter
 * dirty and updates enabled.
 */
package de.telnetec.ports;

import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;

public class PolygonPort extends IfsPainter {
	public PolygonPort(PGElement g, SphericalPort port) {
		super(g, port);
		ifsElement = (IfsElement)g;
		passes = ifsElement.pointCount;

		for (int i=0; i<passes; i++) {
			((SphericalPort)this.port).projection.pickToPoint(ifsElement.points[i],point);
			polygon.addPoint(point.x,point.y);
		}
	}

	public void refreshPoints() {
		stopRendering();

		enabled = element.visible && (element.isShown() || port.showAll);
		// passes is fixed at construction, so only that many vertices are refreshed.
		for (int i=0; i<passes; i++) {
			port.mapVecToPixel(ifsElement.points[i],point);
			polygon.xpoints[i] = point.x;
			polygon.ypoints[i] = point.y;
		}
	}

	@Override
	public void render() {
		dirty = true;
		enabled = element.visible && (element.isShown() || port.showAll);
	}
}
