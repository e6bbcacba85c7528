/*
 * Creates a Moebius transformation from picked point pairs. finishShape interleaves each picked
 * point with its matching end point into pointList. If TrMoebius accepts that list, it is run and
 * its output is inserted and selected. The picking state and the painter on the last port are then
 * cleared.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrMoebius;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.proguard.Application;

/**
 * Mode for creating Moebius transformations.
 */
@Application
public final class DefineMoebiusTrans extends FourPointMode implements BasisPaintable {

    @Override
    protected int getPointCount() {
        return 3;
    }


    @Override
    public void finishShape() {
        pointList.clear();
        // Order matters here: with pairs (A, A') and (B, B') the list becomes A, A', B, B'.
        for (int i = 0; i < pickedPoints.size(); i++) {
            pointList.add(pickedPoints.elementAt(i));
            pointList.add(pickedEndPoints.elementAt(i));
        }

        ElementCollection selection = pointList;
        TrMoebius algo = new TrMoebius();
        algo.setContext(dispatcher.geometry.getContext());

        // see if the algo matches
        if (algo.accepts(selection)) {
            // Only an accepted list is consumed; a rejected one leaves the picked points,
            // pointList and the painter in place.
            algo.initFromInput(selection);
            PGElement tr[] = algo.createElements(dispatcher);
            algo.updateState();
            algo.restart();

            algo.getDegree();
            PGElement result = tr[0];
            result = dispatcher.insertElement(result);
            dispatcher.geometry.selectOnly(result);

            dispatcher.actionLog.record((Repaint) null);
            pickedPoints.removeAllElements();
            pickedEndPoints.removeAllElements();
            pointList.clear();
            // Removes this mode's own painting from the port used last, once the picked lists are
            // emptied.
            lastPort.removePainter(this);
            de.telnetec.Application.scheduler.update(dispatcher);
        }
    }
}
