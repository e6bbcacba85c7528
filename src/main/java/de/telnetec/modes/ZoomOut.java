/*
 * Zoom rectangle mode with factor 0.7. A release ends the drag and finalizes the rectangle, then
 * derives startPoint from the rectangle's origin. If the rectangle is wider and taller than 10 px
 * and the port can zoom out, it schedules a ZoomAnimation with an undo command; otherwise it
 * beeps.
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
 * Zooms out
 */

@Application
public class ZoomOut extends ZoomRectMode {
	public ZoomOut() {
		zoomFactor = 0.7;
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec pos, ViewPort basis) {
		if (basis instanceof EuclideanPort) {
			if (!animating) {
				if (dragging) {
					// dragging is cleared first, so a second release cannot start another
					// animation.
					dragging = false;
					updateZoomRect(pos, basis);
					// Start becomes the negated zoom rectangle origin divided by the ratio of
					// frameWidth to port width.
					startPoint.x = (int) (-zoomRect.getX() / Math
							.abs(frameWidth / basis.getSize().width));
					startPoint.y = (int) (-zoomRect.getY() / Math
							.abs(frameWidth / basis.getSize().width));
					basis.removePainter(this);
					// startPoint is updated before this size check, even when the rectangle is
					// rejected.
					if ((zoomRect.getWidth() > 10)
							&& (zoomRect.getHeight() > 10)) {
						if (((EuclideanPort) basis).canZoomOut()) {

							EuclideanPortState before = new EuclideanPortState(
									((EuclideanPort) basis));
							RestoreCommand undoAction = new RestoreCommand(
									before, before, basis, basis, "ZoomOut");
							ZoomAnimation zoomAnimation = new ZoomAnimation(40,
									startPoint, Math
											.abs(frameWidth
													/ basis.getSize().width),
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
