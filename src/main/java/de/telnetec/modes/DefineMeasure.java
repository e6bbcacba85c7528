package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.PortDragTool;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Mode for measuring the distance between two points.
 */
@Application
public final class DefineMeasure extends Mode {
    /**
     * The distance algo.
     */
    private Dist distance;
    /**
     * The point source.
     */
    private PointConstructor pointSource;

    /**
     * The {@link EuclideanPort} in that the measurment happens.
     */
    private ViewPort inputPort;

    /**
     * The first and second point of the segment to measure.
     */
    private PGPoint firstPoint, secondPoint;

    /**
     * A feedback arrow getting drawn while choosing the measured segment.
     */
    ArrowOverlay measureFeedback = ArrowOverlay.getInstance();

    /**
     * Start Measure mode.
     */
    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.clearSelection();
        pointSource = dispatcher.kernelHelper;
    }

    /**
     * Forget the chosen points and remove the feedback arrow.
     */
    @Override
    public void finish() {
        super.finish();
        firstPoint = null;
        secondPoint = null;
        // Removes the feedback arrow only if a Euclidean port was ever used.
        if (inputPort != null) inputPort.removePainter(measureFeedback);
    }

    public void refresh() {
    }

    /**
     * Picks the first point and starts the feedback arrow.
     */
    @Override
    public void mouseMoved(MouseEvent e, Vec mp, ViewPort port) {
        // The first point is picked on hover, not on click, and only when exactly one point is
        // under the cursor. It stays fixed until mousePressed clears it.
        port.translateElement(pointSource, e.getX(), e.getY());
        if (pointSource.pointCount() == 1 && firstPoint == null) {
            firstPoint = pointSource.getPoint(0);
            // mark the element red
            dispatcher.geometry.setMarked(pointSource, true);

            // regard only Euclidean Canvas
            if (port instanceof EuclideanPort) {

                // set the feedback arrow
                inputPort = port;
                // Only a EuclideanPort sets inputPort. createMeasurement requires it to be
                // non-null, so nothing is measured until such a port has been hovered.
                measureFeedback.setOwner(dispatcher.geometry.getContext());
                inputPort.addPainter(measureFeedback);
                // Start and end both sit on the first point, so the arrow begins with zero length.
                measureFeedback.updateStart(firstPoint.position, inputPort.getTransform());
                measureFeedback.updateEnd(firstPoint.position, inputPort.getTransform());
            }
            de.telnetec.Application.scheduler.update(dispatcher);
        } else if (firstPoint != null) {
            // let the feedback arrow follow the cursor or the hovered second point
            mouseReleased(e, mp, port);
        }
    }

    /**
     * Picks the second point and creates the measurement.
     */
    @Override
    public void mousePressed(MouseEvent e, Vec mp, ViewPort port) {
        // The second point comes from the press. Both points are cleared afterwards whatever
        // happens, so a failed press restarts from hovering.
        port.translateElement(pointSource, e.getX(), e.getY());
        dispatcher.geometry.setMarked(pointSource, true);
        if (pointSource.pointCount() == 1) {
            secondPoint = pointSource.getPoint(0);
            createMeasurement();
        }

        // clean the values
        firstPoint = null;
        secondPoint = null;
        if (inputPort != null) inputPort.removePainter(measureFeedback);
        de.telnetec.Application.scheduler.update(dispatcher);
    }

    /**
     * Update feedback.
     */
    @Override
    public void mouseReleased(MouseEvent e, Vec mp, ViewPort port) {
        port.translateElement(pointSource, e.getX(), e.getY());

        // unmark the clicked endpoint of the former segment
        if (secondPoint != null && secondPoint != firstPoint) {
            // Unmarks the previously hovered end point, but never the first point, which stays
            // marked.
            dispatcher.geometry.setMarked(secondPoint, false);
        }

        if (firstPoint != null) {
            // secondPoint is reassigned whenever exactly one point is hit, even when it equals
            // firstPoint. In that case the arrow follows the mouse position instead.
            if (pointSource.pointCount() == 1 && (secondPoint = pointSource.getPoint(0)) != firstPoint) {
                // set the feedback arrow
                measureFeedback.updateEnd(secondPoint.position, port.getTransform());
            } else {
                // set the feedback arrow
                measureFeedback.updateEnd(mp, port.getTransform());
            }
            de.telnetec.Application.scheduler.update(dispatcher);
        }
    }

    /**
     * Finish definition.
     */
    private void createMeasurement() {
        // Needs a Euclidean port and both points; picking the same point twice creates nothing.
        if (inputPort != null && secondPoint != null && firstPoint != null) {
            // Copied before clearSelection because both the midpoint and the distance are built
            // from this collection.
            ElementCollection selection = dispatcher.geometry.selection.copy();

            // clean
            dispatcher.geometry.clearSelection();

            if (firstPoint != secondPoint) {
                inputPort.removePainter(measureFeedback);

                // create the midpoint for the distance text
                Algorithm a = new EuclideanMid();
                ((EuclideanMid) a).setInputs(selection);
                PGElement inserted[] = a.createElements(dispatcher);
                a.updateState();
                a.restart();
                a.getDegree();
                PGPoint pointT = (PGPoint) dispatcher.insertElement(inserted[0]);
                // The midpoint is hidden and shrunk to zero size; it only anchors the text.
                if (inserted[0].getAppearance() != null) {
                    inserted[0].getAppearance().setSize(0.0);
                    inserted[0].getAppearance().setVisible(false);
                }
                // The text is placed 3 units beyond the midpoint's drawn size.
                double posOff = pointT.getAppearance().size + 3.0;

                // create the distance from the segment
                distance = new Dist();
                distance.setContext(dispatcher.geometry.getContext());
                distance.setInputs(selection);
                inserted = distance.createElements(dispatcher);
                distance.updateState();
                distance.restart();
                distance.getDegree();
                PGElement distanceT = dispatcher.insertElement(inserted[0]);

                // create the distance measure text
                Text textA = new Text();
                PGElement textT[] = textA.createElements(dispatcher);
                // Uses distanceT.name, which is read only after the distance has been inserted.
                textA.setText("|@$" + firstPoint.label + "@$" + secondPoint.label + "|= @#" + distanceT.label);

                // correct position of text
                PortDragTool.placeBeside(textA.getAnchor(), pointT, posOff);
                textA.updateState();
                dispatcher.insertElement(textT[0]);
                dispatcher.actionLog.record((Repaint) null);
            }
        }
    }
}
