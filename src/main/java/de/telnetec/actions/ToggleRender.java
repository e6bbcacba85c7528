/*
 * Sets the port's RENDER tool default to a ToggleRenderCondition built from the current value;
 * that condition reports the opposite boolean.
 */
package de.telnetec.actions;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeParseException;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Toggles the render attribute.
 */

@Application
public class ToggleRender extends CindyAction {
	@Override
	public void perform(final ViewPort view, final boolean extended) {
		try {
			// This branch never runs; the throw lets the AttributeParseException catch below
			// compile. Both exceptions are ignored, so the default then stays unchanged.
			if (false) {
				throw (AttributeParseException) null;
			}
			Boolean showAll = 
				(Boolean) port.toolDefaults.getValue(Attribute.RENDER);
			port.toolDefaults.setValue(
					Attribute.RENDER,
					new ToggleRenderCondition(this, showAll));
		
		} catch (AttributeException e) {
		} catch (AttributeParseException e) {
		}
	}
}
