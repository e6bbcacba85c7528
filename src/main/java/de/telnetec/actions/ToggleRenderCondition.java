package de.telnetec.actions;

import de.telnetec.inspector.AttributeValue;

/**
 * Attribute value that is the opposite of the given value.
 */
class ToggleRenderCondition extends AttributeValue {

	final Boolean value;

	final ToggleRender render;

	/**
	 * The value must be non-null, because booleanValue unboxes it.
	 */
	ToggleRenderCondition(ToggleRender render, final Boolean value) {
		this.render = render;
		this.value = value;
	}

	@Override
	public boolean booleanValue() {
		return !value.booleanValue();
	}

}
