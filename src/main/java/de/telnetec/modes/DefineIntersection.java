package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Mode for defining intersection points.
 */
@Application
public class DefineIntersection extends Mode {
    /**
     * Candidates are tried in this order and the first one that accepts the selection wins. The
     * order therefore decides which algorithm handles a selection that several would accept.
     */
    private Definable[] candidates = {
        new Meet(),
        new IntersectionConicLine(),
        new IntersectionCircleCircle(),
        new IntersectionConicConic(),
    };

    private Definable current;

    public Class algorithmClass;

    /**
     * Clear selection, start new definition.
     */
    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.clearSelection();
        pointSource = dispatcher.kernelHelper;
        defineFirstMatch();
    }
    /**
     * Leave the mode and forget the selection: the next tool does not build on the points left
     * selected here.
     */
    @Override
    public void finish() {
        super.finish();
        dispatcher.geometry.clearSelection();
    }
    /**
     * Put the work aside while the construction changes, keeping the selection: a delete of the
     * selected points reads it after this.
     */
    @Override
    public void suspend() {
        super.finish();
    }
    /**
     * Update definition by checking which object get intersected.
     */
    public void refresh() {
        defineFirstMatch();
    }
    /**
     * Marks the elements under the mouse while dragging.
     */
    @Override
    public void mouseDragged(MouseEvent e, Vec mp, ViewPort port) {
        // Every drag event reruns the match, so an intersection is created mid-drag as soon as the
        // marked elements are accepted.
        port.translateElement(pointSource, e.getX(), e.getY());
        dispatcher.geometry.mark(pointSource);
        defineFirstMatch();
    }
    /**
     * Marks the elements under the mouse, unmarks them when shift is held.
     */
    @Override
    public void mouseReleased(MouseEvent e, Vec mp, ViewPort port) {
        port.translateElement(pointSource, e.getX(), e.getY());
        boolean mark = !e.isShiftDown();
        dispatcher.geometry.setMarked(pointSource, mark);
        defineFirstMatch();
    }


    /**
     * Check intersection candidates.
     */
    protected void defineFirstMatch() {

        // Matching works on a copy, so creating and selecting the new points cannot alter the
        // collection being tested.
        ElementCollection selection = dispatcher.geometry.selection.copy();
        // no candidate cuts points: a point left selected, such as the last result, stays out
        selection.removeIf(e -> e instanceof PGPoint);

        // see if any algo matches
        for (int i = 0; i < candidates.length; i++) {
            current = candidates[i];
            if (current.accepts(selection)) {
                current.setContext(dispatcher.geometry.getContext());
                current.initFromInput(selection);
                current.createElements(dispatcher);
                current.updateState();
                current.restart();
                current.getDegree();

                PGElement inserted[] = current.getOutputs();

                Vector<PGElement> v = new Vector<PGElement>();

                for (int j = 0; j < inserted.length; j++) {
                    PGElement elem = inserted[j];
                    v.add(dispatcher.insertElement(elem));
                }
                dispatcher.geometry.selectNew(v);

                // fresh candidate instance for the next definition
                try {
                    // The used candidate is replaced by a fresh instance of the same class, so the
                    // inserted points stay owned by the old one. If creation fails, the exception
                    // is printed and the used instance remains in the array.
                    candidates[i] = (Definable) current.getClass().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (candidates[i] instanceof Algorithm) {
                    candidates[i].setContext(dispatcher.geometry.getContext());
                }

                selection = dispatcher.geometry.selection.copy();
                dispatcher.actionLog.record((Repaint) null);
                de.telnetec.Application.scheduler.update(dispatcher);
                // At most one intersection definition is made per call; later candidates are not
                // tried.
                return;
            }
        }
        // Reached when no candidate accepted; the toolbox is still refreshed.
        de.telnetec.Application.scheduler.update(dispatcher);
    }

    /**
     * Collects the elements under the mouse.
     */
    protected PointConstructor pointSource;
}
