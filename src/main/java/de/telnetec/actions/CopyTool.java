/*
 * Copies the text given as its argument to the system clipboard, so setArgument has to come before
 * perform.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts the construction text of a custom tool on the system clipboard.
 */
@Application
public class CopyTool extends CindyAction {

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
		StringSelection selection = new StringSelection(construction);
		// The selection also serves as its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
