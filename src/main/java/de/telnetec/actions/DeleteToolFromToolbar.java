/*
 * Removes from the document's assignments the first custom action script whose source equals the
 * argument text, then rebuilds the toolbars of every window.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Removes a custom tool, given by its construction text, from the document's toolbar.
 */
@Application
public class DeleteToolFromToolbar extends CindyAction {

	private String construction;

	@Override
	public Class getArgumentType() {
		return String.class;
	}

	@Override
	public void setArgument(final Object argument) {
		construction = (String) argument;
	}

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		Assignments scripts = port.getOrCreateAssignments();
		for (Script script : scripts.getScriptsForEvent(Assignments.CUSTOM_ACTION_SCRIPTS)) {
			if (script.getSource().equals(construction)) {
				scripts.removeScript(script, Assignments.CUSTOM_ACTION_SCRIPTS);
				// Only the first match is removed, so an identical second tool stays.
				break;
			}
		}
		// The toolbars are rebuilt even when no script matched.
		de.telnetec.Application.getInstance().updateToolbars();
	}
}
