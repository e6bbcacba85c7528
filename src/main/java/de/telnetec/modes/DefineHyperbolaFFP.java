package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Mode for creating hyperbolas by foci and focal point
 */
@Application
public class DefineHyperbolaFFP extends Define {
    private static final String[] legalParameterNames = {
        "algorithms.ConicFociH",
    };

    /**
     * @return legal Parameter names for this class
     */
    @Load
    public static String[] legalParameters() {
        return legalParameterNames;
    }

    /**
     * Runs the algorithm on the current selection once it is accepted, then inserts only one of
     * its conic outputs as the hyperbola. If the selection is not accepted, only the toolbox is
     * refreshed.
     */
    @Override
    protected void updateAlgorithm() {
        if (algorithm.accepts(selection)) {
            algorithm.initFromInput(selection);
            algorithm.createElements(dispatcher);
            algorithm.updateState();
            algorithm.restart();
            algorithm.getDegree();

            PGElement inserted[] = algorithm.getOutputs();

            // which is the element to insert as hyperbola?
            Vector<PGElement> insert = new Vector<PGElement>();

            // are inserted[0] and inserted[1] regular conics?
            ComplexMatrix3 m0 = ((PGConic) inserted[0]).matrix;
            ComplexMatrix3 m1 = ((PGConic) inserted[1]).matrix;

            // Priority order: a regular matrix in output 0, then in output 1. Next, the partner of
            // an output that is a point pair. If none of these applies, every output whose matrix
            // is not zero is inserted.
            if (m0.isRegular()) {
                // inserted[0] is regular
                insert.add(dispatcher.insertElement(inserted[0]));
            } else if (m1.isRegular()) {
                // inserted[1] is regular
                insert.add(dispatcher.insertElement(inserted[1]));
            } else if (m1.isPointPair()) {
                // inserted[1] is a pair of points, take the other one
                insert.add(dispatcher.insertElement(inserted[0]));
            } else if (m0.isPointPair()) {
                // inserted[0] is a pair of points, take the other one
                insert.add(dispatcher.insertElement(inserted[1]));
            } else {
                for (int i = 0; i < inserted.length; i++) {
                    if (!((PGConic) inserted[i]).matrix.isZero()) {
                        insert.add(dispatcher.insertElement(inserted[i]));
                    }
                }
            }
            dispatcher.geometry.selectNew(insert);

            // fresh algorithm instance for the next definition
            try {
                // A fresh instance keeps the outputs just inserted with the old one. If creation
                // fails, the exception is only printed and the used instance stays in place.
                algorithm = (Definable) algorithmClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (algorithm instanceof Algorithm) {
                algorithm.setContext(dispatcher.geometry.getContext());
            }
            syncSelection();
            dispatcher.actionLog.record((Repaint) null);
        } else {
            de.telnetec.Application.scheduler.update(dispatcher);
        }
        // Sent in both branches, using whichever algorithm instance is current at this point.
        dispatcher.sendMessage(messageFor(algorithm.getStatus(selection)));
    }
}
