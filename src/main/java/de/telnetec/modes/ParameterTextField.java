/*
 * Attribute value whose text is read live from the text field each time getText is called; the
 * MultiAddParameter is only stored.
 */
package de.telnetec.modes;

import javax.swing.JTextField;

import de.telnetec.inspector.AttributeValue;

class ParameterTextField extends AttributeValue {
    final JTextField textField;
    final MultiAddParameter parameter;

    ParameterTextField(MultiAddParameter parameter, JTextField textField) {
        this.parameter = parameter;
        this.textField = textField;
    }

    @Override
    public String getText() {
        return textField.getText();
    }
}
