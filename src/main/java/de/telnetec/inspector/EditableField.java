package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

/**
 * An attribute that applies a typed value to its object itself, e.g. by running a script.
 */
public interface EditableField {

    void applyValue(Dispatcher dispatcher, AttributeValue value, Inspectable object) throws FieldEditException;
}
