/*
 * Holds a fixed array of choice names and maps between them and stored values. With named choices,
 * values pass through unchanged and the object's setter does the work. With numbered choices,
 * objects store a number: combineValues turns it back into its name for the combo box, and
 * handleValue turns a picked name into that number.
 */
package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.Collection;

/**
 * One of a list of choices, picked in a combo box. The choices are given as names, or as a
 * range of numbers whose names are a prefix followed by the number; objects keep the latter as
 * the number.
 */
public class ChoiceAttribute extends Attribute {

    private final String[] choices;
    private final int minimum;
    private final boolean numbered;

    public ChoiceAttribute(int tab, int group, int order, String key, String[] choices) {
        this(tab, group, order, key, choices, false);
    }

    public ChoiceAttribute(int tab, int group, int order, String key, String[] choices,
            boolean writable) {
        super(tab, group, order, key, writable);
        this.choices = choices;
        this.minimum = 0;
        this.numbered = false;
    }

    public ChoiceAttribute(int tab, int group, int order, String key, int minimum, int maximum,
            String prefix) {
        this(tab, group, order, key, minimum, maximum, prefix, false);
    }

    public ChoiceAttribute(int tab, int group, int order, String key, int minimum, int maximum,
            String prefix, boolean writable) {
        super(tab, group, order, key, writable);
        // For minimum 0, maximum 3 and prefix "arrowType" the array is arrowType0 to arrowType3,
        // of length maximum − minimum + 1; maximum equal to minimum − 1 gives an empty list, and
        // anything lower throws on the negative length.
        this.choices = new String[maximum - minimum + 1];
        for (int i = minimum; i <= maximum; i++) {
            choices[i - minimum] = prefix + i;
        }
        this.minimum = minimum;
        this.numbered = true;
    }

    public String[] getChoices() {
        return choices;
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitChoice(this);
    }

    @Override
    public Object combineValues(Collection<Inspectable> objects) {
        Object value = super.combineValues(objects);
        if (numbered && value instanceof Number) {
            // With minimum 0 a stored 2 gives index 2, choices[2]; a number outside the range
            // shows as no choice, and so do mixed values, which arrive as null.
            int index = ((Number) value).intValue() - minimum;
            return index >= 0 && index < choices.length ? choices[index] : null;
        }
        return value;
    }

    @Override
    public boolean handleValue(Dispatcher dispatcher, AttributeValue value, Inspectable object)
            throws PropertyException {
        if (!numbered) {
            return false;
        }
        // The picked name must match exactly; its position plus minimum is stored as an Integer,
        // and answering true keeps the object's own setter from also running.
        String choice = value.getString();
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(choice)) {
                object.setAttribute(this, new FontSetting(Integer.valueOf(i + minimum)));
                return true;
            }
        }
        // A name not in the list is refused with the unchecked AttributeParseException, not a
        // PropertyException.
        throw new AttributeParseException("Unknown choice " + choice + " for " + getKey());
    }
}
