/*
 * A Define subclass for ConicFoci that overrides updateAlgorithm to choose which of the
 * algorithm's output conics to insert, using sign tests on their matrices. After inserting, it
 * prepares a fresh algorithm instance, resynchronizes the selection and sends the next prompt.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Application
public class DefineEllipseFFP extends Define {

    /**
     * This is the single algorithm name the mode can be loaded with.
     */
    private static final String legalNames[] = { "algorithms.ConicFoci" };

    @Load
    public static String[] legalParameters() {
        return legalNames;
    }

    /**
     * Builds the algorithm, then inserts only some of the conics returned by getOutputs, chosen by
     * the sign tests on their matrices.
     */
    @Override
    protected void updateAlgorithm() {
        if (algorithm.accepts(selection)) {
            algorithm.loadFrom(selection);
            algorithm.createElements(dispatcher);
            algorithm.updateState();
            algorithm.restart();
            algorithm.getDegree();
            // The outputs are read after the state update; at least two conics are expected, since
            // indices 0 and 1 are used.
            PGElement[] inputElements = algorithm.getOutputs();
            Vector selected = new Vector();

            ComplexMatrix3 m1 = ((PGConic) inputElements[0]).matrix;
            ComplexMatrix3 m2 = ((PGConic) inputElements[1]).matrix;

            // The first test that passes decides: a strictly positive m1 picks conic 0, otherwise
            // a strictly positive m2 picks conic 1, a negative m2 picks conic 0, and a negative m1
            // picks conic 1.
            if (m1.isPositiveRealStrict())
                selected.add(dispatcher.insertElement(inputElements[0]));
            else if (m2.isPositiveRealStrict())
                selected.add(dispatcher.insertElement(inputElements[1]));
            else if (m2.isNegativeReal())
                selected.add(dispatcher.insertElement(inputElements[0]));
            else if (m1.isNegativeReal())
                selected.add(dispatcher.insertElement(inputElements[1]));
            else {
                // When no test decides, every conic whose matrix is positive real is inserted,
                // which may be none or several.
                for (int i = 0; i < inputElements.length; i++) {
                    if (((PGConic) inputElements[i]).matrix.isPositiveReal())
                        selected.add(dispatcher
                                .insertElement(inputElements[i]));
                }
            }

            dispatcher.geometry.setSelectedElements(selected);
            try {
                // A new instance takes the next input, so the inserted conics are not reloaded.
                algorithm = (Definable) algorithmClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (algorithm != null) {
                algorithm.setGenerator(dispatcher.geometry.getGenerator());
            }
            syncSelection();

            dispatcher.actionLog.setRepaint((Repaint) null);
            de.telnetec.Application.scheduler.apply(dispatcher);
        } else {
            de.telnetec.Application.scheduler.apply(dispatcher);
        }
        // The prompt comes from the current algorithm, which is the fresh instance when a
        // definition has just completed.
        dispatcher.sendMessage(messageFor(algorithm
                .getDescription(selection)));
    }
}
