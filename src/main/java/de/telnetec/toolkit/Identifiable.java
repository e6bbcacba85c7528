package de.telnetec.toolkit;

import java.awt.Rectangle;

/**
 * A window whose bounds are kept in the preferences under its identifier; one whose identifier
 * is null keeps none. Implementers give the identifier under either of its names.
 */
public interface Identifiable {

	default String getIdentifier() {
		return getId();
	}

	default String getId() {
		return getIdentifier();
	}

	/**
	 * The preference key the bounds are stored under.
	 */
	default String getBoundsKey() {
		return getIdentifier();
	}

	Rectangle getBounds();

	void setBounds(Rectangle r);

	void pack();
}
