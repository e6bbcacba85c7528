package de.telnetec.geometry;

/**
 * Holds the elements by their labels: lookup, free labels and renaming.
 */
public interface LabelRegistry {

    PGElement getElement(String label);

    boolean isValidLabel(String label);

    void renameElement(PGElement e, String newLabel);

    String generateLabel();
}
