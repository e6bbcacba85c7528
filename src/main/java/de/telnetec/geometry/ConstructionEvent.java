package de.telnetec.geometry;

import de.telnetec.algorithms.ProofResult;

import java.util.EventObject;

/**
 * An event of a construction: a relation (ProofResult) that was found to hold.
 */
public class ConstructionEvent extends EventObject {

    private final ProofResult result;

    public ConstructionEvent(Construction source, ProofResult result) {
        super(source);
        this.result = result;
    }

    public ProofResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ConstructionEvent[" + result + "]";
    }
}
