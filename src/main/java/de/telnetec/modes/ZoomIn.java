/*
 * Zoom rectangle mode with factor 1.4. A release ends the drag, finalizes the rectangle, removes
 * this mode as a painter and copies the rectangle's corners into startPoint and endPoint. A
 * rectangle wider and taller than 10 px then schedules a ZoomAnimation with an undo command if the
 * port can zoom in; otherwise it beeps.
 */
package de.telnetec.modes;

import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Zooms into the viewport
 */
@Application
public class ZoomIn extends ZoomRectMode {
	public ZoomIn() {
		zoomFactor = 1.4;
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec pos, ViewPort basis) {
		if (basis instanceof EuclideanPort) {
			// Releases during a running animation or without a drag do nothing.
			if (!animating) {
				if (dragging) {
					dragging = false;
					updateZoomRect(pos, basis);
					basis.removePainter(this);

					startPoint.setLocation(zoomRect.getX(), zoomRect.getY());
					endPoint.setLocation(zoomRect.getMaxX(), zoomRect
							.getMaxY());

					// A rectangle of 10 px or less on either side is ignored without a beep.
					if ((zoomRect.getWidth() > 10) && (zoomRect.getHeight() > 10)) {
						if (((EuclideanPort) basis).canZoomIn()) {
							EuclideanPortState before = new EuclideanPortState(
									((EuclideanPort) basis));
							RestoreCommand undoAction = new RestoreCommand(
									before, before, basis, basis, "ZoomIn");

							ZoomAnimation zoomAnimation = new ZoomAnimation(40,
									startPoint, Math
											.abs(basis.getSize().width
													/ frameWidth),
									(EuclideanPort) basis, this, undoAction,
									port);
							de.telnetec.Application.scheduler.schedule(zoomAnimation);
						} else {
							toolkit.beep();
						}
					}
				}
			}
		}
	}
}
