/*
 * Runs one construction algorithm, given as argument, on whatever the user selects. Clicks and
 * releases change the geometry's selection, syncSelection mirrors it into a private collection,
 * and updateAlgorithm hands that collection to the algorithm. When the algorithm accepts it, the
 * outputs are inserted and selected, and a fresh instance of the same class takes over so the tool
 * can be used again at once. The hint is keyed by the algorithm class and by the argument category
 * the current selection reaches. setArgument must run before reset, since reset and getSignature
 * use the algorithm and its class without a null check.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.Vector;

@Application
public class Define extends Mode {
    protected Definable algorithm;
    public Class algorithmClass;
    protected PointConstructor elements;

    /**
     * Mirror of the geometry's selection; new elements are appended, so it keeps picking order for
     * the algorithm.
     */
    ElementCollection selection = new ElementCollection();
    /**
     * Outputs this tool inserted and selected; elements picked again on release are taken out of
     * it.
     */
    Vector selected = new Vector();

    private static final String[] algorithmNames =
        { "algorithms.Center",
	  "algorithms.PolarPoint",
          "algorithms.CircleBy3",
	  "algorithms.ConicBy5",

          "algorithms.PolarLine",
          "algorithms.Transform",

          "algorithms.Conic4P1L",
          "algorithms.Conic1P4L",
          "algorithms.Conic5L",

	  "algorithms.ConicParabolaPL",
	  "algorithms.ConicInSquare",

          "algorithms.ConicPrincipleDirs",
          "algorithms.Evolute",
    };

    /**
     * Names of the algorithms this mode can be loaded with.
     */
    @Load
    public static String[] legalParameters() {
        return algorithmNames;
    }

    @Override
    public void reset() {
        super.reset();
        // The selection is cleared only when the algorithm reports itself dirty, while selected is
        // emptied in every case.
        if (algorithm.isDirty()) {
            dispatcher.geometry.clearSelection();
        }
        selected.removeAllElements();
        algorithm.getArgCategory(dispatcher.geometry.getSelection());

        elements = dispatcher.kernelHelper;
        syncSelection();
        updateAlgorithm();
    }

    @Override
    public boolean isEnabled() {
        if (algorithm != null) {
            // With an algorithm, the mode is enabled only while that algorithm needs an update;
            // without one it is always enabled.
            return algorithm.needsUpdate();
        }
        return true;
    }

    public void refresh() {
        syncSelection();
        updateAlgorithm();
    }

    @Override
    public Class getArgumentType() {
        return Definable.class;
    }

    @Override
    public void setArgument(Object o) {
        algorithm = (Definable) o;
        algorithmClass = o.getClass();
    }

    @Override
    public void setPort(Dispatcher port) {
        super.setPort(port);
        if (algorithm != null)
            algorithm.getArgCategory(port.geometry.getSelection());
    }

    PGElement shiftTarget = null;

    @Override
    public void mouseClicked(MouseEvent e, Vec v, ViewPort port) {
	// Shift-clicking while the algorithm is locked adds the element getShiftTarget returns, if
	// any, to both the geometry's selection and the mirror.
	if (algorithm.isLocked() && e.isShiftDown()) {
	    port.translateElement(elements, e.getX(), e.getY());
	    shiftTarget = elements.getShiftTarget();
	    if (shiftTarget!= null) {
		dispatcher.geometry.setSelected(shiftTarget, true);
		selection.add(shiftTarget);
	    }
        } else {
            // the release has picked what is under the mouse, and may have built on it already
            return;
        }
        updateAlgorithm();
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
        port.translateElement(elements, e.getX(), e.getY());
        // A release with shift held deselects the picked elements instead of selecting them.
        boolean select = !e.isShiftDown();
        syncSelection();
        // What this tool left selected, and the user has not picked again, is set aside when a
        // transformation is picked next.
        if (select && elements.stream().anyMatch(p -> p instanceof TransformAction))
            dispatcher.geometry.setSelected(selected, false);
        else
            selected.removeAll(elements);
        dispatcher.geometry.setSelected(elements, select);
        syncSelection();
        updateAlgorithm();
    }

    public void syncSelection() {
    	ElementCollection selectionElements = dispatcher.geometry.selectionModel.getSelectedElements();
    	// add new elements not yet in our selection
    	for (int i = 0; i < selectionElements.size(); i++) {
    		PGElement element = selectionElements.get(i);
    		if (!selection.contains(element))
    			selection.add(element);
    	}
    	// remove elements from our selection that are not selected anymore
    	for (int i = 0; i < selection.size(); i++) {
    		PGElement element = selection.get(i);
    		if (!selectionElements.contains(element)) {
    			selection.remove(element);
    			selected.remove(element);
    			// Removing shifts later entries down by one, so i steps back to test the entry
    			// that moved into slot i; e.g. with [A, B, C] and B gone, C is tested next at
    			// index 1.
    			i--;
    		}
    	}
    }

    protected void updateAlgorithm() {
        // Only a selection the algorithm accepts builds anything; otherwise just the hint is
        // refreshed.
        if (algorithm.accepts(selection)) {
            dispatcher.geometry.clearSelection();
            algorithm.setArguments(selection);
            algorithm.createElements(dispatcher);
            algorithm.updateState();
            algorithm.restart();
            algorithm.getDegree();
            // Each output is selected under the instance insertElement returns and remembered in
            // selected.
            PGElement[] newOutputs = algorithm.getOutputs();
            for (int i = 0; i < newOutputs.length; i++) {
                PGElement newElement = dispatcher.insertElement(newOutputs[i]);
                dispatcher.geometry.setSelected(newElement, true);
                selected.add(newElement);
            }
            try {
                // A new instance of the same class waits for the next selection; if creating it
                // fails, the stack trace is printed and the used instance stays in place.
                algorithm = (Definable) algorithmClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
	    if (algorithm instanceof Algorithm)
		algorithm.getArgCategory(dispatcher.geometry.getSelection());
            // The new outputs are selected at this point, so syncSelection makes them the start of
            // the next selection.
            syncSelection();
            dispatcher.actionLog.record((Repaint) null);

            de.telnetec.Application.scheduler.attachTo(dispatcher);
        } else {
            de.telnetec.Application.scheduler.attachTo(dispatcher);
        }
        // The hint comes from the argument category the current selection reaches for the
        // algorithm now in place.
        dispatcher.sendMessage(messageFor(algorithm.getArgCategory(selection)));
    }

    public String messageFor(int kind) {
        // The key is the class name followed by the category number; e.g. kind 2 appends "2".
        return Localizer.get(getClassName() + kind);
    }

    @Override
    public String getClassName() {
        if (algorithmClass != null) {
            return "define." + algorithmClass.getName();
        } else {
            return "define";
        }
    }

    @Override
    public String getSignature() {
        // Needs algorithmClass to be set, since its name is read without a check.
        return getClass().getName() + "(" + algorithmClass.getName() + ")";
    }

}
