package de.telnetec.ports;

import de.telnetec.inspector.ButtonElement;

/**
 * The inspector button of a view that chooses its background image. It is saved with the view,
 * as the index of the image among its document's data items.
 */
public class BackgroundImageAttribute extends ButtonElement {

	public BackgroundImageAttribute(int kind, int id, int order, String name, String resourceKey) {
		super(kind, id, order, name, resourceKey);
	}

	@Override
	public boolean isPersistent() {
		return true;
	}
}
