package scribble;

import de.telnetec.inspector.AttributeValue;

class ComboBoxAccessor extends AttributeValue {
    final ComboBoxField comboBox;
    ComboBoxAccessor(ComboBoxField comboBoxField) {
        comboBox=comboBoxField;
    }
 
    /**
     * The selected item is cast to String, so items must be strings.
     */
    public String getString() {
        return (String)comboBox.getSelectedItem();
    }                

    /** Setters that read stringValue get the selected item too. */
    public String stringValue() {
        return getString();
    }
}
