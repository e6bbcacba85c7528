package de.telnetec.animations;

/**
 * An embedded explicit Runge-Kutta scheme: its stages, the weights that build each stage from the
 * samples of the stages before it, and two weight sets of different order whose results are
 * compared to estimate the error of a step.
 */
public interface Solver {

    int getStageCount();

    /**
     * The stage's position within the step, as a fraction of the step size.
     */
    double getStage(int stage);

    double[] getStageWeights(int stage);

    double[] getFirstWeights();

    double[] getSecondWeights();
}
