package de.telnetec.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;

/**
 * Binds a push button to an attribute: a click sets the attribute to the button's value, and the
 * button is enabled while the inspected objects have a value for it.
 */
class ButtonBinding implements Inspectable2, ActionListener {

    final AbstractButton button;
    final Object pressedValue;
    private final ArrayList<FontTarget> targets = new ArrayList<FontTarget>();

    ButtonBinding(AbstractButton button) {
        this(button, Boolean.TRUE);
    }

    ButtonBinding(AbstractButton button, Object pressedValue) {
        this.button = button;
        this.pressedValue = pressedValue;
        button.addActionListener(this);
    }

    @Override
    public void setValue(Object value) {
        button.setEnabled(value != null);
    }

    @Override
    public void addTarget(FontTarget target) {
        targets.add(target);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        for (FontTarget target : targets) {
            target.valueChanged(new FontSetting(pressedValue), false, null);
        }
    }
}
