/*
 * Opens the help page for the current primary mode in a browser, resolving the localized help root
 * against the installation folder.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserLauncher;
import de.telnetec.controls.Localizer;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Help action
 */
@Application
public class Help extends CindyAction {

    private static final Logger log = Logger.getLogger(Help.class);

    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	final File installDir = de.telnetec.Application.getInstallDir();

	String base = Localizer.getString("root.help");
	// Leading slashes are stripped so the path resolves below the install folder instead of
	// replacing its path.
	while (base.startsWith("/")) {
	    base = base.substring(1);
	}

	// This is the last path segment, so "help/en/index.html" gives "index.html"; with no slash it
	// is the whole string.
	final String rest = base.substring(base.lastIndexOf("/") + 1);
	log.debug("rest = " + rest);

	log.debug("base = " + base);
	log.debug("installdir = " + installDir);

	URL urlBase = null;

	try {
	    // If this throws, urlBase stays null and is passed on as null.
	    urlBase = new URL(installDir.toURI().toURL(), base);
	} catch (final MalformedURLException e) {
	    log.warn(e);
	}

	log.debug("urlBase = " + urlBase);

	URL rel = null;

	try {
	    rel = Localizer.resolveUrl(urlBase,
		    ((Mode) port.primaryMode.mode).getName(), rest);

	    BrowserLauncher.openBrowser(rel, port);

	} catch (final MalformedURLException e) {
	}

	log.debug("rel = " + rel);

    }
}
