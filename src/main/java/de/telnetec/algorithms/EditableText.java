package de.telnetec.algorithms;

import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * A text that the user edits in place, shown in a text element of its own.
 */
@Load
public class EditableText extends Text {

    /** The heading level of the text, 0 for plain text. */
    private int level;

    /** The edit style chosen in the dialog. */
    private int selectionIndex;

    @Override
    protected TextDockable createElement(Dispatcher dispatcher) {
        return new PGText(dispatcher);
    }

    public String getEditText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }
}
