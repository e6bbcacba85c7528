package de.telnetec.geometry;

/**
 * Reverses a rename: created before an element is renamed, it keeps the old label, and execute
 * gives the element that label back. Its undo renames to the label the element has then.
 */
public class RenameCommand extends Repaint {

    private final Construction construction;
    private final PGElement element;
    private final String label;

    public RenameCommand(Construction construction, PGElement element) {
        this.construction = construction;
        this.element = element;
        this.label = element.label;
    }

    @Override
    public boolean execute() {
        if (label == null || label.equals(element.label)) {
            return false;
        }
        construction.renameElement(element, label);
        return true;
    }

    @Override
    public Repaint createUndo() {
        return new RenameCommand(construction, element);
    }

    @Override
    public String toString() {
        return "Renamed: " + element + " from " + label; //$NON-NLS-1$
    }
}
