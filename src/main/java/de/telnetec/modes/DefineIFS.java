/*
 * Builds an iterated function system from the current selection when the action is performed. The
 * selection is copied, and a lone selected group is expanded into its member elements. The IFS
 * algorithm is then sized, initialised and run, and its first created element is inserted,
 * committed and selected.
 */
package de.telnetec.modes;

import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * {@link CindyAction} which creates iterated function systems from a sequence
 * of transformations and a start object given as input.
 */
@Application
public class DefineIFS extends CindyAction {

    @Override
    public void perform(final ViewPort port, final boolean doAction) {
        final IFS algorithm = new IFS();
        // Working on a copy leaves the geometry's own selection untouched until the final
        // selectElements call.
        final ElementCollection selection = dispatcher.geometry.selection.copy();
        if (algorithm.isSequenceReady(selection)) {
            // only one element selected?
            if (selection.count() == 1 && selection.groupCount() == 1) {
                // A single selected group stands for its members, so the copy is cleared and
                // refilled with them.
                final PGTG elem = selection.getGroup(0);
                selection.clear();
                // collect all elements of elem
                for (int i = 0, len = elem.elements.length; i < len; i++) {
                    selection.add(elem.elements[i]);
                }
            }
            // The count is taken after any expansion, so it matches the collection that initialize
            // receives next.
            algorithm.initWithCount(selection.count());
            algorithm.setContext(dispatcher.geometry.getContext());
            algorithm.initialize(selection);
            final PGElement geos[] = algorithm.createElements(dispatcher);
            algorithm.updateState();
            algorithm.restart();

            algorithm.getDegree();
            PGElement result = geos[0];
            // The element returned by insertElement is the one that is selected, not the freshly
            // created one.
            result = dispatcher.insertElement(result);
            dispatcher.actionLog.commit();
            dispatcher.geometry.selectElements(new PGElement[]{
                                                  result,
                                                  algorithm.getOutputs()[0],
            });
        }
    }
}
