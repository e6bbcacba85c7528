package de.telnetec.inspector;

/**
 * The inspector's name for a {@link FontTarget}: it hands each value of a widget on to the
 * inspected objects.
 */
public interface ValueListener extends FontTarget {
}
