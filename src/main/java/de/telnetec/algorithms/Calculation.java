package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * A text that shows a formula the user typed, written with its type like any text. The type is
 * the button of the formula dialog that committed it (ActiveTextDialogListener numbers them): an
 * equation shows the formula and its value, an application the value alone, a plot the formula
 * beside the graph that its view draws; any other type shows the formula as typed.
 */
@Load
public class Calculation extends EditableText {

    public static final int EQUATION = 1, APPLY = 2, PLOT = 5;

    public String getFormula() {
        return text;
    }

    public void setFormula(String formula) {
        text = formula;
        updateState();
    }

    /** Takes the number of the dialog button that committed the formula as the type. */
    public void setTextPosition(int textPosition) {
        setType(textPosition);
    }

    /** The formula's value is filled in as an inline formula of the text. */
    @Override
    protected String shownSource() {
        if (type == EQUATION) {
            return text + " = @{" + text + "}";
        }
        return type == APPLY ? "@{" + text + "}" : text;
    }
}
