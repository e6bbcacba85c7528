package de.telnetec.geometry;

/**
 * Creates the prover of a construction.
 */
public class ProverFactory {

    public static Prover create(Construction construction) {
        return new Prover(construction);
    }
}
