package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A transformation computed from two candidate lines V and W, such as the two bisectors of the
 * lines of a rotation, of which the swap mode picks the order.
 */
public abstract class AbstractTransform extends AbstractAlgorithm {

    /** The two candidates, as updateState computes them. */
    protected Vec tmpVecV = new Vec(0, 0, 0), tmpVecW = new Vec(0, 0, 0);

    /** The candidates in the order chosen, as finish copies them. */
    protected Vec outputX = new Vec(0, 0, 0), outputY = new Vec(0, 0, 0);

    /** 0 keeps the order of the candidates, 1 swaps them. */
    public int swapMode;

    /** Computes the transformation from the candidates. */
    public abstract void refreshOutputs();

    /** Passes the candidates on to the transformation. */
    public void propagate() {
        refreshOutputs();
    }

    /**
     * The step that follows updateState wherever an algorithm is computed (the value is never
     * read): the transformation is made from the candidates.
     */
    @Override
    public int getDegree() {
        propagate();
        return 0;
    }
}
