package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Proof;

/**
 * A check found by the prover between two elements (that they are equal, or incident), with the
 * proof of it where one was made.
 */
public abstract class ProofResult extends AbstractAlgorithm {

    /** The proof, or null while there is none. */
    public Proof proof;

    /** Whether both elements have been determined at some time. */
    protected boolean needsUpdate;

    /** Take the two checked elements from the collection. */
    public abstract void setFrom(ElementCollection col);

    public void setElements(ElementCollection col) {
        setFrom(col);
    }
}
