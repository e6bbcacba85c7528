package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * A text that shows a formula the user typed, written with its type like any text.
 */
@Load
public class Calculation extends EditableText {

    /** The caret position in the formula when it was entered. */
    private int textPosition;

    public String getFormula() {
        return text;
    }

    public void setFormula(String formula) {
        text = formula;
        updateState();
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }
}
