package de.telnetec.toolkit;

import de.telnetec.actions.Contents;
import de.telnetec.controls.BrowserLauncher;
import de.telnetec.controls.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the help page that the text of a key names.
 */
class HelpActionListener implements ActionListener {

    final String key;

    HelpActionListener(String key) {
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openBrowser(Contents.getHelpUrl(Localizer.getString(key)), null);
    }
}
