/*
 * Describes a selectable inspector attribute shown as a button. Visiting it calls the visitor's
 * button-element case, its label is looked up from a resource key on every call, and values
 * wrapped for it become font settings.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Localizer;

public class ButtonElement extends Attribute {
	private String resourceKey;

	public ButtonElement(int tab, int group, int order, String key, String resourceKey) {
		// Delegates with writable set to false.
		this(tab, group, order, key, resourceKey, false);
	}

	public ButtonElement(int tab, int group, int order, String key, String resourceKey, boolean writable) {
		super(tab, group, order, key, writable);
		this.resourceKey = resourceKey;
	}

	@Override
	public void accept(AttributeVisitor visitor, String hint) {
		visitor.visitButtonElement(this);
	}

	public String getLabel() {
		return Localizer.getString(resourceKey);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public AttributeValue wrap(Object value) {
		// The value must be a String; anything else throws ClassCastException here.
		return new FontSetting((String) value);
	}

	@Override
	public String describe() {
		return "Button[" + getLabel() + "]";
	}
}
