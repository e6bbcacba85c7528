/*
 * Serves fixed coefficient tables to a solver caller through getters: for each stage its fraction
 * of the step and the weights of earlier stages' samples, then two rows of final weights whose
 * results can be compared.
 */
package de.telnetec.animations;

/**
 * The Runge-Kutta-Fehlberg 4(5) scheme: six stages, a fourth-order and a fifth-order result.
 */
public class DefaultSolver implements Solver {

    private static final double[] STAGES = {0, 1.0 / 4, 3.0 / 8, 12.0 / 13, 1, 1.0 / 2};

    /**
     * Row i holds i weights, one per earlier stage, so stage 0 uses none.
     */
    private static final double[][] STAGE_WEIGHTS = {
        {},
        {1.0 / 4},
        {3.0 / 32, 9.0 / 32},
        {1932.0 / 2197, -7200.0 / 2197, 7296.0 / 2197},
        {439.0 / 216, -8, 3680.0 / 513, -845.0 / 4104},
        {-8.0 / 27, 2, -3544.0 / 2565, 1859.0 / 4104, -11.0 / 40}
    };

    /**
     * One weight per stage; the zeros leave stages 1 and 5 out of this result.
     */
    private static final double[] FOURTH_ORDER = {25.0 / 216, 0, 1408.0 / 2565, 2197.0 / 4104, -1.0 / 5, 0};

    private static final double[] FIFTH_ORDER = {16.0 / 135, 0, 6656.0 / 12825, 28561.0 / 56430, -9.0 / 50, 2.0 / 55};

    @Override
    public int getStageCount() {
        // Six, matching the rows of STAGE_WEIGHTS and each final weight row.
        return STAGES.length;
    }

    @Override
    public double getStage(int stage) {
        return STAGES[stage];
    }

    @Override
    public double[] getStageWeights(int stage) {
        return STAGE_WEIGHTS[stage];
    }

    @Override
    public double[] getFirstWeights() {
        return FOURTH_ORDER;
    }

    @Override
    public double[] getSecondWeights() {
        return FIFTH_ORDER;
    }
}
