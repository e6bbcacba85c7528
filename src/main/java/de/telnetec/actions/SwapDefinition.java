/*
 * Passes the two selected elements, in selection order, to the port's swapDefinitions; any other
 * selection size leaves the construction unchanged.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.util.ArrayList;

/**
 * Swaps the definitions of the two selected elements.
 */
@Application
public class SwapDefinition extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		ArrayList selection = port.construction.getSelected();
		if (selection.size()==2) {
			port.swapDefinitions((PGElement)selection.get(0),
					(PGElement)selection.get(1));
		}
	}
}
