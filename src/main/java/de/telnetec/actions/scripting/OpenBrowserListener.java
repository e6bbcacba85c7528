/*
 * Opens the selected entry's documentation in the desktop browser, joining the entry's base URL
 * with its relative link.
 */
package de.telnetec.actions.scripting;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import org.apache.log4j.Level;

/**
 * Opens the documentation page of the selected entry in the system's browser.
 */
class OpenBrowserListener implements ActionListener {
	final Autocomplete autocomplete;

	OpenBrowserListener(Autocomplete autocomplete) {
		this.autocomplete = autocomplete;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CompletionItem item = autocomplete.selectedItem();
		// Nothing happens without a selection, without a link or without desktop support.
		if (item == null || item.getLink() == null || !Desktop.isDesktopSupported()) {
			return;
		}
		try {
			// The link is appended to the base URL as text; a bad URI or a failing browse is
			// logged, not thrown.
			Desktop.getDesktop().browse(new URI(item.baseUrl + item.getLink()));
		} catch (Exception ex) {
			Autocomplete.LOG.log(Level.ERROR, "Cannot open the documentation", ex);
		}
	}
}
