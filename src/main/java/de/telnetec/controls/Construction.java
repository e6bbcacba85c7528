package de.telnetec.controls;

import scribble.ColorButton;

import de.telnetec.toolkit.ColorTheme;
import de.telnetec.toolkit.IntModel;

import java.awt.GridLayout;

/**
 * The colour theme editor of the main inspector: a button for each colour of the theme; a double
 * click opens the colour chooser on that colour.
 */
public class Construction extends MainInspectorComponent {

	ColorTheme colorTheme;

	final IntModel selected = new IntModel("colorChoice", 0);

	public Construction(ColorTheme colorTheme) {
		setLayout(new GridLayout(0, 13, 1, 1));
		this.colorTheme = colorTheme;
		refreshView();
	}

	/**
	 * Shows the buttons of the current theme.
	 */
	void refreshView() {
		removeAll();
		for (int i = 0; i < colorTheme.colors.length; i++) {
			add(new ColorButton(colorTheme, i, selected));
		}
		revalidate();
		repaint();
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof ColorTheme && value != colorTheme) {
			colorTheme = (ColorTheme) value;
			refreshView();
		}
	}
}
