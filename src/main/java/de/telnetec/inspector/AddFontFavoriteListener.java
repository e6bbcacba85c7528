/*
 * When its action fires, moves the first name of a font-family array to the front of the stored
 * font favorites and hides the dialog. The favorites are one preference string of names wrapped in
 * semicolons, so the listener parses it, rebuilds it with the chosen font first and at most ten
 * names in all, and writes it back.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class AddFontFavoriteListener implements ActionListener {
	/**
	 * Only element 0 is read, so the array must hold at least one name or actionPerformed throws.
	 */
	final String[] fontFamilies;
	final JDialog dialog;

	AddFontFavoriteListener(String[] fontFamilies, JDialog dialog) {
		this.fontFamilies = fontFamilies;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		String s = Preferences.getProperty("cinderella.fontfavorites",
				";SansSerif;Serif;Monospaced;");
		System.out.println("string = " + s);
		// Limit 0 drops trailing empty strings, but the leading semicolon still yields an empty
		// first element, which the length test below skips.
		String as[] = s.split(";", 0);
		int i = 0;
		// the chosen font goes first, followed by at most nine earlier favorites
		StringBuilder stringbuffer = new StringBuilder(";");
		stringbuffer.append(fontFamilies[0]);
		stringbuffer.append(";");
		for (String s1 : as) {
			// Only copies of the chosen font are dropped and other repeats survive: stored
			// ;Serif;Arial;Serif; with Arial chosen becomes ;Arial;Serif;Serif;.
			if (s1.length() > 0 && !s1.equals(fontFamilies[0])) {
				i++;
				stringbuffer.append(s1);
				stringbuffer.append(";");
				if (i == 9)
					break;
			}
		}
		Preferences.setString("cinderella.fontfavorites",
				stringbuffer.toString());
		dialog.setVisible(false);
	}
}
