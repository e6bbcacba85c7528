package de.telnetec.geometry;

/**
 * How a relation of a construction was found to hold: the element it was proved for.
 */
public class Proof {

    public final PGElement element;

    public Proof(PGElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return "Proof[" + element + "]";
    }
}
