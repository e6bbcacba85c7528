/*
 * Callback that removes the element's algorithm from the geometry when that algorithm is an
 * Algorithm2. It then validates, rebuilds and recalculates the geometry, refreshes the canvas and
 * asks the scheduler to update the port. It reports true in every case.
 */
package de.telnetec.strokes;

import scribble.Callback;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;

class RemoveElementAction implements Callback {
	final PGElement element;
	final DragSelector selector;
	RemoveElementAction(DragSelector dragSelector, PGElement element) {
		this.selector = dragSelector;
		this.element=element;
	}
	@Override
	public boolean perform() {
        if (element.algorithm instanceof Algorithm2) {
            this.selector.port.geometry.removeAlgorithm((Algorithm2) element.algorithm);
			this.selector.port.canvas.refresh();
        	this.selector.port.geometry.validate();
            this.selector.port.geometry.rebuild();
            this.selector.port.geometry.recalculate();
            this.selector.port.canvas.refresh();
            Application.scheduler.update(this.selector.port);
        }
		return true;
	}
}
