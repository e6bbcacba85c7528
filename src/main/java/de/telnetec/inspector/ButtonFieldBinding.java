package de.telnetec.inspector;

import ui.ButtonField;

/**
 * Binds the button of a {@link ButtonElement}: a click sets the attribute to its own name, and
 * the value of the inspected objects shows as the button's tool tip.
 */
class ButtonFieldBinding extends ButtonBinding {

    ButtonFieldBinding(ButtonField button, String name) {
        super(button, name);
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        button.setToolTipText(value == null ? null : value.toString());
    }
}
