/*
 * Exports the port as a CindyJS HTML page into a file the user picks, then copies the runtime
 * script and stylesheet into that file's folder. Any IOException or URISyntaxException raised
 * while writing or copying is shown in an exception dialog.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;

/**
 * Exports the construction to an HTML file using CindyJS.
 */
@Application
public class ExportCindyJS extends CindyAction {

	@Override
	public void execute(final ViewPort eventPort, final boolean shiftDown) {

		// An unsaved port first gets the default file name, so the chooser has a name to offer and
		// the change is announced.
		if (port.fileName == null) {
			port.fileName = MessageFormatter.defaultFileName;
			port.notifyFilenameChanged();
		}

		final File f = MessageFormatter.chooseFile(port, ".html", ".htm");
		if (f == null) {
			return;
		}
		final de.telnetec.js.HtmlExporter exporter = new de.telnetec.js.HtmlExporter(port);

		System.out.println("shiftdown = " + shiftDown);

		try {
			// Holding shift passes true as the second flag of writeHtml.
			final boolean shortVersion = shiftDown;
			final boolean producePlugins = false;
			exporter.writeHtml(f.getPath(), shortVersion, producePlugins, port.inputLocked);
			// The page loads the runtime that the program ships from its own folder.
			MessageFormatter.copyResource(f.getAbsoluteFile().getParent(), "Cindy.js");
			// getAbsoluteFile is used so that a relative chosen path still has a parent folder to
			// copy into.
			MessageFormatter.copyResource(f.getAbsoluteFile().getParent(), "CindyJS.css");

			if (producePlugins) {

				final Collection<String> plugins = exporter.collectFunctionPlugins();

				MessageFormatter.copyResource(f.getPath(), "Cindy.js");
				MessageFormatter.copyResource(f.getPath(), "CindyJS.css");

				if (port.inputLocked) {
					MessageFormatter.copyResource(f.getPath(), "QuickHull3D.js");
				}

				for (final String pl : plugins) {
					MessageFormatter.copyResource(f.getPath(), pl);
				}
			}
		} catch (IOException | URISyntaxException e) {
			MessageDialog.showException(e, false, port);
		}
	}
}
