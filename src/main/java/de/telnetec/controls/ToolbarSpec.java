package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/**
 * An entry of the toolbar chooser's lists: a toolset or a placeholder, shown by its label in its
 * colour.
 */
abstract class ToolbarSpec {

	public abstract String getLabel();

	public abstract Color getColor();

	/**
	 * The document the entry belongs to, or null.
	 */
	public abstract Dispatcher getPort();

	/**
	 * The icon name, or null.
	 */
	public String getIcon() {
		return null;
	}

	public String getIdent() {
		return null;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isCheckable() {
		return true;
	}

	public boolean isRemovable() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}
}
