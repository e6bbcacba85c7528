/*
 * Action that opens its string argument in a browser after Localizer has adapted the URL; a
 * malformed result is only reported on standard error.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserLauncher;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Open the URL in the Browser.
 */

@Application
public class OpenURL extends CindyAction {
	String url;

	@Override
	public Class getArgumentType() {
		return String.class;
	}

	@Override
	public void setArgument(final Object s) {
		url = (String) s;
	}

	@Override
	public void perform(final ViewPort view, final boolean extended) {
		try {
			// The URL is localized each time perform runs, not when the argument is set.
			BrowserLauncher.openBrowser(new URL(Localizer
					.localizeUrl(url)), port);
		} catch (MalformedURLException e) {
			System.err.println("Cannot open " + url);
		}
	}

	@Override
	public String getClassName() {
		// Example: the argument "x" gives "de.telnetec.actions.OpenURL(x)", so each URL has its
		// own label key.
		return getClass().getName().concat("(").concat(url).concat(")");
	}
}
