/*
 * Writes the port's "customActionScripts" event scripts to a file the user picks, but only after
 * checking that at least one such script exists.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Writes all custom action scripts to a file.
 */
@Application
public class DumpMacros extends CindyAction {

    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	// With no scripts, a localized notice is shown and no file chooser opens.
	if (port.getScripting().getScripts("customActionScripts").size() == 0) {
	    MessageDialog.showLocalizedMessage("noscripts.title",
		    "noscripts.text", 1);
	    return;
	}
	final File f = MessageFormatter
		.chooseFile("macros.cdy", ".cdym", ".cdy");
	// A null file means the chooser was closed without a choice, so nothing is written.
	if (f == null) {
	    return;
	}
	PrintWriter pw = null;
	try {
	    pw = new PrintWriter(f);
	} catch (final FileNotFoundException e) {
	    MessageFormatter.reportError("macros", e, f);
	    return;
	}
	port.getScripting().writeEventScripts("customActionScripts", pw);
	pw.close();
    }

}
