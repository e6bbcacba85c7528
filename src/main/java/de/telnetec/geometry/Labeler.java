package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;

/**
 * Keeps the root (the free algorithm being moved) that the construction's labels and updates
 * start from.
 */
public class Labeler {

    private final Construction construction;
    private Algorithm2 root;

    public Labeler(Construction construction) {
        this.construction = construction;
    }

    /** Makes root the moved algorithm and recomputes what depends on it. */
    public void setRoot(Algorithm2 root) {
        this.root = root;
        construction.updateFrom(root);
    }

    public Algorithm2 getRoot() {
        return root;
    }

    public void clear() {
        root = null;
    }
}
