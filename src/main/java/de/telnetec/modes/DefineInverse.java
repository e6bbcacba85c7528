/*
 * Inserts the inverse of a transformation element the user clicks. mousePressed hit-tests through
 * the kernel helper and keeps the hit in selected only if it is a TransformAction. applyInverse
 * then runs TrInverse on it, inserts and selects the result, and records the step. The selected
 * field is the only state carried between clicks. It is cleared after each inversion, after a
 * rejected click and when the mode finishes.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrInverse;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Vec;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Inverting a transform-element
 */
@Application
public class DefineInverse extends Mode {

    private PointConstructor pointSource;
    private PGElement selected;

    /**
     * @return <code>false</code>
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Start the invert mode.
     */
    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.clearSelection();
        pointSource = dispatcher.kernelHelper;
        de.telnetec.Application.scheduler.update(dispatcher);
        dispatcher.sendMessage(Localizer.get(getKeyPrefix() + "0"));
    }

    /**
     * Leave the mode and forget the selection.
     */
    @Override
    public void finish() {
        super.finish();
        // Clearing selected makes the first click after re-entering the mode start a new choice.
        selected = null;
    }

    public void refresh() {
    }

    /**
     * Selects the transform-object for inversion.
     */
    @Override
    public void mousePressed(MouseEvent e, Vec mp, ViewPort port) {
        port.translateElement(pointSource, e.getX(), e.getY());
        // Only a click that hits exactly one element is considered; zero or several hits do
        // nothing but trigger the scheduler update.
        if (selected == null && pointSource.elementCount() == 1) {
            // got a click on a transformation element
            selected = pointSource.getElement(0);
            if (selected instanceof TransformAction) {
                // mark the tr-element red
                dispatcher.geometry.setMarked(selected, true);
                applyInverse();
            } else {
                // A hit that is not a transformation is dropped, so the next click is judged
                // afresh.
                selected = null;
            }
        }
        de.telnetec.Application.scheduler.update(dispatcher);
    }

    private void applyInverse() {
        // TrInverse takes its input as a one-element collection holding the chosen transformation.
        ElementCollection selection = new ElementCollection();
        selection.add(selected);
        TrInverse algorithm = new TrInverse();
        algorithm.initFromInput(selection);
        PGElement[] linv = algorithm.createElements(dispatcher);
        algorithm.updateState();
        algorithm.restart();
        algorithm.getDegree();
        // Only the first created element, the inverse, is inserted, and the element returned by
        // insertElement is what gets selected.
        PGElement tr = dispatcher.insertElement(linv[0]);
        dispatcher.geometry.selectOnly(tr);
        // Resetting here lets every later click pick a new transformation to invert.
        selected = null; // Select nothing
        dispatcher.actionLog.record((Repaint) null);
    }
}
