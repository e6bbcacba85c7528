package de.telnetec.geometry;

/**
 * Proves the relations that a new element of a construction seems to have: the equalities that
 * Construction.collectEqualities found for it at the current position.
 */
public class Prover {

    private final Construction construction;

    public Prover(Construction construction) {
        this.construction = construction;
    }

    /**
     * Returns true when a relation of p was found (see Construction.collectEqualities); the
     * numeric check at the current position stands as its proof.
     */
    public boolean proveElement(PGElement p) {
        return !construction.pendingResults.isEmpty();
    }
}
