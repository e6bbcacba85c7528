/*
 * Composes two transformations chosen by clicks. A click that hits exactly one element keeps it
 * only if it is a TransformAction; the first such element waits, and the second triggers
 * composeTransforms, which runs TrCompose and inserts the result. The prompt ends in 1 while a
 * second transform is awaited and in 0 otherwise. isEnabled always returns false.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrCompose;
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
 * Composes two selected transformations.
 */
@Application
public class DefineComposition extends Mode {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.resetPoints();
        selection = dispatcher.kernelHelper;
        de.telnetec.Application.scheduler.apply(dispatcher);
        dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
    }

    @Override
    public void finish() {
        super.finish();
        firstTransform = null;
        // Both transforms are dropped so that a later activation starts from nothing.
        secondTransform = null;
    }

    private PointConstructor selection;

    private GeometryElement firstTransform;

    private GeometryElement secondTransform;

    public void onDeselect() {
    }

    @Override
    public void onMouseClick(MouseEvent e, Vec start,
            ViewPort viewport) {

        viewport.translateElement(selection, e.getX(), e
                .getY());
        if (firstTransform == null) {
            // Clicks on nothing or on several elements are ignored.
            if (selection.count() == 1) {
                firstTransform = selection.getGeometryElement(0);
                // A non-transform element is discarded at once, leaving the mode waiting for a
                // first transform.
                if (firstTransform instanceof TransformAction) {
                    dispatcher.geometry.setSelected(
                            firstTransform,
                            true);
                } else
                    firstTransform = null;
            }
        } else {
            if (selection.count() == 1) {
                secondTransform = selection.getGeometryElement(0);
                if (secondTransform instanceof TransformAction) {
                    dispatcher.geometry.setSelected(
                            secondTransform,
                            true);
                    // Composition is attempted as soon as the second transform is selected.
                    composeTransforms();
                } else
                    secondTransform = null;
            }
        }
        // After a successful composition both fields are null again, so the prompt returns to step
        // 0.
        if (firstTransform == null && secondTransform == null) {
            dispatcher
                    .sendMessage(Localizer.localize(getClassName() + "0"));
        } else {
            if (firstTransform != null && secondTransform == null) {
                dispatcher.sendMessage(Localizer.localize(getClassName() + "1"));
            } else {
                dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
            }
        }
        de.telnetec.Application.scheduler.apply(dispatcher);
    }

    private void composeTransforms() {
        ElementCollection p = new ElementCollection();
        p.add(firstTransform);
        p.add(secondTransform);

        TrCompose compose = new TrCompose();
        // If TrCompose rejects the pair, both fields stay set, and the next click replaces only
        // secondTransform while the prompt shows 0.
        if (compose.accepts(p)) {
            compose.loadFrom(p);

            PGElement[] results = compose
                    .createElements(dispatcher);
            compose.updateState();
            compose.restart();
            compose.getDegree();
            PGElement result = dispatcher.insertElement(results[0]);
            // The composed element is registered as a result of the geometry.
            dispatcher.geometry.addResult(result);
            firstTransform = null;
            secondTransform = null;

            dispatcher.actionLog.setRepaint((Repaint) null);
        }
    }
}
