package scribble;

import de.telnetec.inspector.AttributeValue;

/**
 * Gives targets the selection state as a boolean.
 */
class CheckBoxAccessor extends AttributeValue {
    CheckBoxAccessor(CheckBoxField checkBoxField) {
        checkBox=checkBoxField;
    }
    final CheckBoxField checkBox;
    public boolean getBoolean() {
        return checkBox.getValue();
    }

    /** Setters that read booleanValue get the box's state too. */
    public boolean booleanValue() {
        return getBoolean();
    }
}
