package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Kernel;

import java.io.PrintWriter;
import java.util.List;

/**
 * A body of the physics simulation, driven step by step by GlobalSimulation.
 * <p>
 * One adaptive step of size h runs: setStepSize and beginStep; for each solver stage
 * moveToStage, integrate, applyForces, updateGraphics and finishStage; then integrate into the
 * two spare slots (storeState) whose distance (errorBetween) decides between rollback and
 * acceptance. An accepted step ends with allocateSlots, clearForces, updateGraphics and commit.
 * <p>
 * Bodies answer each call under one of several names. Every name hands on to the next one in its
 * row, so a body that answers under an earlier name than BehaviorAdaptor is asked first, and the
 * empty hooks of BehaviorAdaptor end each row.
 */
public interface SimBody extends Inspectable {

    // wiring

    void setApplication(Dispatcher dispatcher);

    default void attachTo(Dispatcher dispatcher) {
        setApplication(dispatcher);
        // a body that was registered before (undo of a deletion) comes back at its levels
        registerLevels(dispatcher);
    }

    default void attach(Dispatcher dispatcher) {
        setApplication(dispatcher);
    }

    default void setDispatcher(Dispatcher dispatcher) {
        setApplication(dispatcher);
    }

    default void setPort(Dispatcher dispatcher) {
        setApplication(dispatcher);
    }

    default void setKernel(Kernel kernel) {
        setApplication((Dispatcher) kernel);
    }

    default void setLayer(int layer) {
        collectLevel(layer);
    }

    void collectLevel(int level);

    void registerLevels(Dispatcher dispatcher);

    void setActive(boolean value);

    boolean isActive();

    /**
     * A body whose flag is set is left out of the simulation (the script variable "simulate" shows
     * the flag inverted).
     */
    default boolean isInactive() {
        return isActive();
    }

    // the elements

    default PGElement getElement() {
        return getMainElement();
    }

    default PGElement getMainElement() {
        return null;
    }

    String getName();

    List<PGElement> getElements();

    // starting and stopping

    void reset();

    void resetState();

    void update();

    void refresh();

    default void prepare() {
    }

    default void initialize() {
        init();
    }

    default void init() {
        clearObservers();
    }

    default void clearObservers() {
        restart();
    }

    default void restart() {
    }

    default void clearMotion() {
    }

    default void stop() {
    }

    void begin();

    void end();

    // one step

    default void setStepSize(double h) {
        prepare(h);
    }

    default void prepare(double timeStep) {
        step(timeStep);
    }

    default void step(double deltaT) {
        setTimeStep(deltaT);
    }

    void setTimeStep(double dt);

    void setScale(double s);

    default void beginStep() {
        saveSnapshot();
    }

    default void saveSnapshot() {
        savePositions();
    }

    void savePositions();

    void prepareStep();

    /**
     * Moves time-dependent bodies to the stage's fraction of the step.
     */
    default void moveToStage(double stage) {
    }

    /**
     * Sets the state of this stage from the step's start and the samples of the stages before it,
     * then clears the forces, so that applyForces sums them anew.
     */
    default void integrate(double stage, int step, double[] weights) {
        applyStep(stage, step, weights);
        clearForces();
    }

    default void applyStep(double stage, int samples, double[] weights) {
        integrateInto(stage, samples, weights);
    }

    void integrateInto(double dt, int integrationLevel, double[] workspace);

    default void clearForces() {
    }

    default void applyForces() {
        addForces();
    }

    default void addForces() {
        applyMassForces();
    }

    default void applyMassForces() {
    }

    default void updateGraphics() {
        updatePosition();
    }

    default void updatePosition() {
        applyVelocity();
    }

    default void applyVelocity() {
    }

    default void finishStage(int stage) {
        storeSample(stage);
    }

    default void storeSample(int stage) {
        onBodyEnd(stage);
    }

    void onBodyStart(int index);

    void onBodyEnd(int index);

    default void storeState(int slot) {
        saveState(slot);
    }

    default void saveState(int slot) {
        onBodyStart(slot);
    }

    default void loadState(int slot) {
    }

    default double errorBetween(int a, int b) {
        return sampleDistance(a, b);
    }

    default double sampleDistance(int a, int b) {
        return measure(a, b);
    }

    double measure(int a, int b);

    /**
     * Returns to the state at the step's start, the element included.
     */
    default void rollback() {
        restoreSnapshot();
        updatePosition();
    }

    default void restoreSnapshot() {
    }

    /**
     * Called once after each accepted step, before the graphics are updated: where constraints
     * (floors, bouncers) act on the masses.
     */
    default void allocateSlots(int slots) {
        applyFloor();
    }

    default void applyFloor() {
        checkConstraints();
    }

    void checkConstraints();

    default void commit() {
        finishStep();
    }

    void finishStep();

    void onEvent(int level);

    void setPositions(Vec pos, Vec oldpos);

    default void dragTo(Vec from, Vec to) {
        setPositions(from, to);
    }

    // forces on a probe point

    default void accumulateForces(double dt, int cycle, double t, Point2 position, Point2 sum) {
        accumulateForce(dt, cycle, t, position, sum);
    }

    default void accumulateForce(double dt, int cycle, double t, Point2 position, Point2 sum) {
        applyForces(dt, cycle, t, position, sum);
    }

    default void applyForces(double dt, int charge, double radius, Point2 position, Point2 sum) {
        integrate(dt, charge, radius, position, sum);
    }

    void integrate(double dt, int counter, double omegaStep, Point2 force, Point2 nailpos);

    // energies

    double potentialEnergy();

    double kineticEnergy();

    default double getKineticEnergy() {
        return 0;
    }

    default double damping() {
        return dampingSum();
    }

    double dampingSum();

    default double getDampingSum() {
        return 0;
    }

    // script values

    default int getPropertyType(String name) {
        return getPropertyId(name);
    }

    default int getPropertyId(String name) {
        return propertyIdOf(name);
    }

    default int propertyIdOf(String name) {
        return idOf(name);
    }

    int idOf(String name);

    default Expression getFormulaValue(int id) {
        return getFieldValue(id);
    }

    default Expression getFieldValue(int id) {
        return createValue(id);
    }

    default Expression createValue(int id) {
        return getValue(id);
    }

    Expression getValue(int id);

    default void setFormulaValue(int id, Expression value, Construction construction) {
        setFieldValue(id, value, construction);
    }

    default void setFieldValue(int id, Expression value, Construction construction) {
        setValue(id, value, construction);
    }

    void setValue(int id, Expression value, Construction construction);

    // writing the behavior block of a file

    default void save(PrintWriter out, GlobalSimulation simulation) {
        export(out, simulation);
    }

    default void export(PrintWriter out, GlobalSimulation simulation) {
        writeScript(out, simulation);
    }

    default void writeScript(PrintWriter out, GlobalSimulation simulation) {
        writeBehavior(out, simulation);
    }

    void writeBehavior(PrintWriter out, GlobalSimulation simulation);

    default void writeBody(PrintWriter out, SimBody body, GlobalSimulation simulation) {
        writeProperties(out, body, simulation);
    }

    default void writeProperties(PrintWriter out, SimBody body, GlobalSimulation simulation) {
        exportCommon(out, body, simulation);
    }

    default void exportCommon(PrintWriter out, SimBody body, GlobalSimulation simulation) {
        writeLevels(out, body, simulation);
    }

    void writeLevels(PrintWriter out, SimBody body, GlobalSimulation simulation);
}
