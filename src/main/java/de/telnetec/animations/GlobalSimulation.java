/*
 * Runs a physics simulation over registered bodies as one animated element, and advances every
 * active body through adaptive solver steps on each animation frame. advance splits the frame time
 * into steps, and solveStep runs the solver's stages over all active bodies. It estimates the
 * error from two weightings of the last stage, then halves the step and rolls back until the error
 * is small enough. Within each stage the bodies are moved, integrated, given fresh forces and
 * redrawn. The shared environment and motor are created in the constructor and take over the
 * settings of any Environment or Motor registered later. Energies and environment settings are
 * also exposed as formula properties.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.AnimRunningObserver;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class GlobalSimulation extends AbstractAnimatedPG implements Expression {

    /**
     * The simulation has no view of its own.
     */
    @Override
    public ElementPort accept(ElementVisitor visitor) {
	return null;
    }

    @Override
    public String toDisplayString(GeometryFormat fmt) {
        return getDisplayName();
    }


    /**
     * Slot numbers for the formula properties: getPropertyType maps names to them and
     * getFormulaValue and setFormulaValue switch on them.
     */
    public static final int KINETIC = 1000;
    public static final int POTENTIAL = 1001;
    public static final int GRAVITY = 1002;
    public static final int FRICTION = 1003;
    public static final int RADIUS_BOOST = 1004;

    /**
     * Flat list of registered bodies that every stepping, force and energy loop walks; each branch
     * of addToLayer checks contains first, so a body appears here only once.
     */
    public ArrayList<SimBody> bodies = new ArrayList<SimBody>();
    /**
     * Six layer lists, indices 0 to 5, walked in index order by resetAll, prepareAll, updateAll
     * and resetAndRefresh; addToLayer indexes this array directly, so a layer outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<SimBody>[] bodiesByLayer = new ArrayList[] {
	new ArrayList<SimBody>(),
	new ArrayList<SimBody>(), 
	new ArrayList<SimBody>(), 
	new ArrayList<SimBody>(),
	new ArrayList<SimBody>(), 
	new ArrayList<SimBody>()
    };
    /**
     * Mass bodies only, each at most once, kept in step with addToLayer and removeBody.
     */
    public Vector<SimBody> masses = new Vector<SimBody>();

    public Environment environment;
    public Motor motor;

    /**
     * While set, advance tells the geometry which element this move is dragging; release clears
     * it.
     */
    public Move move;

    /**
     * Supplies the stage count, stage positions and weight sets that solveStep, integrateBody and
     * computeError use.
     */
    private Solver solver = new DefaultSolver();

    /**
     * Empty and shared, so every call to getParameters returns the same list.
     */
    private static java.util.Vector<Attribute> noProperties = new java.util.Vector<Attribute>(
	    0);

    @Override
    public boolean isValid() {
	return false;
    }

    @Override
    public Vector<Attribute> getParameters() {
	return noProperties;
    }

    @Override
    public Object getAttributeValue(Attribute attribute)
	    throws AttributeException {
	// Every attribute read and write throws, so the simulation has no inspector attributes of its
	// own; getInspectables offers the environment and motor instead.
	throw new AttributeException(this, attribute, null);
    }

    @Override
    public void setAttributeValue(Attribute attribute,
	    AttributeValue av)
	    throws AttributeException {
	throw new AttributeException(this, attribute, av);
    }

    @Override
    public Inspectable[] getInspectables() {
	return new Inspectable[] { environment, motor };
    }

    @Override
    public void attach(Dispatcher port) {
	// One observer watches both the speed and the running flag; calling update right away applies
	// their current values without waiting for the first change.
	AnimRunningObserver observer = new AnimRunningObserver(this, port, this);
	animSpeed.addObserver(observer);
	animRunning.addObserver(observer);
	observer.update(animSpeed, null);
	observer.update(animRunning, null);
    }

    public GlobalSimulation(Dispatcher dispatcher) {
	super(dispatcher);
	// Neither field has an initializer, so both branches run on construction. Each field is
	// assigned before addToLayer is called, because addToLayer copies settings onto these very
	// fields; here it copies each object's settings onto itself and registers it in layer 1.
	if (environment == null) {
	    environment = new Environment();
	    environment.attach(dispatcher);
	    addToLayer(environment, 1);
	}
	if (motor == null) {
	    motor = new Motor();
	    motor.speed = 0.1;
	    motor.offset = 0;
	    motor.scale = 1;
	    motor.attach(dispatcher);
	    addToLayer(motor, 1);
	}
    }

    public Motor getMotor() {
	return motor;
    }

    public Environment getEnvironment() {
	return environment;
    }

    public void resetAll() {
	for (ArrayList<SimBody> l : bodiesByLayer) {
	    for (SimBody body : l) {
		body.reset();
	    }
	}
    }

    public void prepareAll() {
	for (ArrayList<SimBody> l : bodiesByLayer) {
	    for (SimBody body : l) {
		body.prepare();
	    }
	}
    }

    /**
     * Recomputes forces from the current positions before redrawing, so the shown state matches
     * the forces.
     */
    public void refresh() {
	tick();
	updateGraphics();
    }

    /**
     * this runs over all simulation-bodies and lets them add their "forces" to
     * the statistics; the momentum accumulator is cleared first
     */
    public void accumulateForces(double volume, int freedom, double q,
	    Point2 energy, Point2 momentum) {
	// Only momentum is zeroed; the energy point is added to as passed in, so the caller sets its
	// starting value.
	momentum.x = 0;
	momentum.y = 0;
	for (SimBody b : bodies) {
	    if (!b.isInactive()) {
		b.accumulateForces(volume, freedom, q, energy, momentum);
	    }
	}
    }

    /**
     * resets all simulation-state, then runs applyForces to set the bodies
     * in a coherent new state and last calls updateGraphics, so the new state
     * is visible
     */
    public void resetAndRefresh() {
	// The reset walks the layer lists, but applyForces and updateGraphics then walk the flat list
	// and skip inactive bodies.
	for (ArrayList<SimBody> l : bodiesByLayer) {
	    for (SimBody body : l) {
		body.resetState();
	    }
	}

	applyForces();
	updateGraphics();
    }

    public void updateAll() {
	for (ArrayList<SimBody> l : bodiesByLayer) {
	    for (SimBody body : l) {
		body.update();
	    }
	}
    }

    public void startSimulation() {
	animRunning.setValue(true);
    }

    public void stopSimulation() {
	animRunning.setValue(false);
    }

    @Override
    public boolean advance(double frametime, Dispatcher port, double time) {
	// actual is the trial step size, starting as the whole frame; now sums the accepted steps.
	double actual = frametime;

	if (move != null)
	    port.geometry.setMovingElement(move.getHitElement());

	double now = 0;

	// Stops at 99.9 percent of the frame time, so a rounding remainder does not cost an extra tiny
	// step; the two clauses cover positive and negative frame times.
	while ((frametime > 0 && now < frametime * 0.999)
		|| (frametime < 0 && now > frametime * 0.999)) {
	    actual = solveStep(actual);
	    now += actual;
	    // The next trial doubles the accepted step but may not pass the frame end, with a floor of
	    // 1e-16. Example: frame 0.04, first trial accepted at 0.02 after one halving, now 0.02,
	    // next trial min(0.04, 0.02) = 0.02.
	    actual = Math.max(Math.min(actual * 2, frametime - now), 1.0e-16);

	    // Each accepted step ends with fresh slots sized from the stage count plus two, cleared
	    // forces, a redraw and then the commit.
	    allocateStep();
	    clearForces();
	    updateGraphics();
	    commitStep();
	}
	// Always reports that the animation goes on.
	return true;
    }

    /**
     * Runs one solver step of size h, halving h and rolling back until the
     * error estimate is small enough; returns the step size actually used.
     */
    private double solveStep(double h) {
	// Retries the same step with half the size until it is accepted. Halving stops once h is at
	// most 1e-7, so the loop ends: starting at 0.04 it accepts after at most 19 halvings (0.04 /
	// 2^19 is about 7.6e-8).
	int its = solver.getStageCount();
	boolean ok = false;
	while (ok == false) {
	    prepareStep(h);
	    // Per stage, bodies move to the stage point and integrate with that stage's weights;
	    // forces and graphics are then recomputed there, so the next stage sees forces from this
	    // stage's state.
	    for (int steps = 0; steps < its; steps++) {
		moveBody(steps);
		integrateBody(steps);

		applyForces();
		updateGraphics();
		finishBody(steps);
	    }

	    double error = computeError(h);
	    // A step is accepted when the error is at most 0.001 or h is already at the 1e-7 floor; a
	    // rejected step rolls every active body back before the retry.
	    if (error > 0.001 && h > 1.0e-7) {
		h /= 2;
		rollbackStep();
		ok = false;
	    } else
		ok = true;
	}
	return h;
    }

    /**
     * Sums over active bodies only, as kineticEnergy and dampingSum do; with no active body each
     * returns 0.
     */
    public double potentialEnergy() {
	double sum = 0;
	for (SimBody b : bodies)
	    if (!b.isInactive())
		sum += b.potentialEnergy();

	return sum;
    }

    public double kineticEnergy() {
	double sum = 0;
	for (SimBody b : bodies)
	    if (!b.isInactive())
		sum += b.kineticEnergy();
	return sum;
    }

    public double dampingSum() {
	double sum = 0;
	for (SimBody b : bodies)
	    if (!b.isInactive())
		sum += b.damping();
	return sum;
    }

    private void allocateStep() {
	for (SimBody body : bodies) 
            if (!body.isInactive())
                body.allocateSlots(solver.getStageCount() + 2);
    }

    private void rollbackStep() {
	for (SimBody body : bodies) 
            if (!body.isInactive())
                body.rollback();
    }

    /**
     * For each active body the last stage is integrated twice, once with the first and once with
     * the second weight set; the two results are stored in the slots after the stages and their
     * difference is added up.
     */
    private double computeError(double h) {
	double error = 0;
	for (SimBody body : bodies) 
            if (!body.isInactive()) {
                body.integrate(solver.getStage(solver.getStageCount() - 1), solver.getStageCount(),
                        solver.getFirstWeights());
                body.storeState(solver.getStageCount() + 1);
                body.integrate(solver.getStage(solver.getStageCount() - 1), solver.getStageCount(),
                        solver.getSecondWeights());
                body.storeState(solver.getStageCount() + 2);
                error += body.errorBetween(solver.getStageCount() + 1, solver.getStageCount() + 2);
            }
	// The root of the summed differences is divided by h. Example: a sum of 1e-12 at h = 0.001
	// gives 1e-6 / 0.001 = 0.001, which solveStep still accepts.
	return Math.sqrt(error) / h;

    }

    private void commitStep() {
	for (SimBody body : bodies) 
            if (!body.isInactive())
                body.commit();
    }

    private void clearForces() {
	for (SimBody body : bodies) 
            if (!body.isInactive())
                body.clearForces();
    }

    private void finishBody(int step) {
	for (SimBody body : bodies) 
            if (!body.isInactive())
                body.finishStage(step);
    }

    /**
     * Runs the pending assignments and tells all active bodies to update
     * their graphics
     */
    public void updateGraphics() {
	dispatcher.runAssignments(11);

	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.updateGraphics();
	    }
	}
    }

    /**
     * loop over all bodies and tell them to apply the forces they simulate
     */
    public void applyForces() {
	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.applyForces();
	    }
	}
    }

    private void integrateBody(int step) {
	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.integrate(solver.getStage(step), step, solver.getStageWeights(step));
	    }
	}
    }

    private void moveBody(int step) {
	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.moveToStage(solver.getStage(step));
	    }
	}
    }

    private void prepareStep(double h) {
	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.setStepSize(h);
		body.beginStep();
	    }
	}
    }

    /**
     * For an Environment or Motor, only its settings are copied onto the simulation's own
     * instance, and that instance is listed once per layer; the passed object gets its layer set
     * but is not stored. Other bodies join the layer list on every call, the mass list if they are
     * Mass, and the flat list once.
     */
    public void addToLayer(SimBody element, int layerNum) {
	element.setLayer(layerNum);
	if (element instanceof Environment) {
	    Environment other = (Environment) element;
	    environment.setFriction(other.getFriction());
	    environment.setGravity(other.getGravity());
	    environment.setSpringStrength(other.getSpringStrength());

	    environment
		    .setMassInteraction(((Environment) element)
			    .isMassInteraction());
	    environment
		    .setChargeInteraction(((Environment) element)
			    .isChargeInteraction());
	    environment.setBallInteraction(((Environment) element)
		    .isBallInteraction());

	    if (!bodiesByLayer[layerNum].contains(environment)) {
		bodiesByLayer[layerNum].add(environment);
                bodies.add(environment);
	    }
	} else if (element instanceof Motor) {
	    Motor other = (Motor) element;
	    motor.setSpeed(other.getSpeed());
	    motor.setScale(other.getScale());
	    motor.offset = other.offset;
	    if (!bodiesByLayer[layerNum].contains(motor)) {
		bodiesByLayer[layerNum].add(motor);
                bodies.add(motor);
	    }
	} else {
            bodiesByLayer[layerNum].add(element);
            if (element instanceof Mass && !masses.contains(element)) {
                masses.addElement(element);
            }
            if (!bodies.contains(element))
        	bodies.add(element);

            // Only ordinary bodies trigger the added notification.
            dispatcher.actionHandler.notifyAdded();
	}
    }
    
    /**
     * With null, every body is written in registration order; otherwise only bodies belonging to
     * the given elements, in element order, and elements without a body are skipped.
     */
    public void save(PrintWriter p, ArrayList<PGElement> elements) {
	if (elements == null) {
	    for (SimBody body : bodies)
		body.save(p, this);
	    return;
	} else {
	    for (PGElement element : elements) {
		SimBody body = element.getSimBody();
		if (body != null) {
		    body.save(p, this);
		}
	    }
	}
    }

    /**
     * Removing a velocity detaches it from its mass and zeroes the mass's velocity, so the mass
     * does not keep moving with the removed arrow.
     */
    public void removeBody(SimBody simBody) {
	bodies.remove(simBody);
	if (simBody instanceof Velocity)
	    if (((Velocity) simBody).mass != null) {
		((Velocity) simBody).mass.velocityArrow = null;
		((Velocity) simBody).mass.velocityX = 0;
		((Velocity) simBody).mass.velocityY = 0;
	    }
	masses.removeElement(simBody);

	// Removes the body from every layer list, since the simulation does not record which layers it
	// joined.
	for (ArrayList<SimBody> l : bodiesByLayer) {
	    l.remove(simBody);
	}
	dispatcher.actionHandler.notifyRemoved();
    }

    public void reset() {
	// Stops the animation before resetting, so no frame steps half-reset bodies.
	animRunning.setValue(false);
	resetAll();
    }

    @Override
    public int getType() {
	return 16;
    }

    @Override
    public boolean isScalar() {
	return false;
    }

    @Override
    public boolean isSameAs(Expression other) {
	return false;
    }

    @Override
    public String getDisplayName() {
	return "GLOBAL SIMULATION";
    }

    @Override
    public ListValue toFormula() {
	return null;
    }

    @Override
    public Expression asExpression() {
	return null;
    }

    @Override
    public Expression copyTyped() {
	return this;
    }

    
    @Override
    public int getPropertyType(String name) {
	// kinetic and ke, and likewise potential and pe, name the same slot; any other name goes to
	// the superclass.
	if (name.equals("kinetic"))
	    return KINETIC;
	if (name.equals("ke"))
	    return KINETIC;
	if (name.equals("potential"))
	    return POTENTIAL;
	if (name.equals("pe"))
	    return POTENTIAL;
	if (name.equals("gravity"))
	    return GRAVITY;
	if (name.equals("friction"))
	    return FRICTION;
	if (name.equals("radiusboost"))
	    return RADIUS_BOOST;
	return super.getPropertyType(name);
    }

    @Override
    public Expression getFormulaValue(int slot) {
	switch (slot) {
	case KINETIC:
	    return new Complex(kineticEnergy());
	case POTENTIAL:
	    return new Complex(potentialEnergy());
	case GRAVITY:
	    if (environment == null)
		return ComplexConstants.UNDEFINED;
	    return new Complex(environment.gravity);
	case FRICTION:
	    if (environment == null)
		return ComplexConstants.UNDEFINED;
	    return new Complex(environment.friction);
	case RADIUS_BOOST:
	    if (environment == null)
		return ComplexConstants.UNDEFINED;
	    // radiusboost reads and writes the environment's interaction mode.
	    return new Complex(environment.interactionMode);
	}
	return ComplexConstants.UNDEFINED;
    }

    @Override
    public void setFormulaValue(int slot, Expression val, Construction cons) {
	// Only values of type NUMBER are taken, and only their real part; slots with no case here,
	// kinetic and potential among them, go to the superclass.
	switch (slot) {
	case GRAVITY:
	    if (environment != null && val != null
		    && val.getType() == NUMBER)
		environment.gravity = ((Complex) val).real;
	    return;
	case FRICTION:
	    if (environment != null && val != null
		    && val.getType() == NUMBER)
		environment.friction = ((Complex) val).real;
	    return;
        case RADIUS_BOOST:
            if (environment != null && val != null && val.getType() == NUMBER) {
        	double nval = ((Complex)val).real;
        	// Only exactly 0, 1 or 2 change the mode; 1.5 or 3 leaves it as it was.
        	if (nval == 0) environment.interactionMode = 0;
        	if (nval == 1) environment.interactionMode = 1;
        	if (nval == 2) environment.interactionMode = 2;
            }
            return;
	}
	super.setFormulaValue(slot, val, cons);
    }

    /**
     * Afterwards the body lists are null, so any method that walks them throws
     * NullPointerException; nothing may be called after disposal.
     */
    public void dispose() {
	environment = null;
	bodiesByLayer = null;
	bodies = null;
	masses = null;
	move = null;
    }

    /**
     * Geometry elements tracked apart from the bodies; containsPoint searches only this list.
     */
    ArrayList<PGElement> elements = new ArrayList<PGElement>(10);

    public void addElement(PGElement element) {
	elements.add(element);

    }

    public void removeElement(PGElement element) {
	elements.remove(element);
    }

    public void removeAllElements(ArrayList<PGElement> aelements) {
	elements.removeAll(aelements);
    }

    public void addAllElements(ArrayList<PGElement> aelements) {
	elements.addAll(aelements);
    }

    public boolean containsPoint(PGPoint pgPoint) {
	return elements.contains(pgPoint);
    }

    // The names the callers use for registering, removing, starting and stopping.

    public void add(SimBody body, int layer) {
	addToLayer(body, layer);
    }

    public void addAnimation(SimBody body, int layer) {
	addToLayer(body, layer);
    }

    public void register(SimBody body, int layer) {
	addToLayer(body, layer);
    }

    public void registerAtLevel(SimBody body, int layer) {
	addToLayer(body, layer);
    }

    public void remove(SimBody body) {
	removeBody(body);
    }

    public void removeAnimation(SimBody body) {
	removeBody(body);
    }

    public void write(PrintWriter p, ArrayList elements) {
	save(p, elements);
    }

    public void exportAnimations(PrintWriter p, ArrayList elements) {
	save(p, elements);
    }

    public void writeElements(PrintWriter p, ArrayList<PGElement> elements) {
	save(p, elements);
    }

    public void start() {
	startSimulation();
    }

    public void stop() {
	stopSimulation();
    }

    /**
     * Lets go of the dragged element. The bodies stay: the dispatcher resets them after releasing.
     */
    public void release() {
	move = null;
    }

    public void update() {
	updateAll();
    }

    public void computeForces(double volume, int freedom, double q, Point2 energy,
	    Point2 momentum) {
	accumulateForces(volume, freedom, q, energy, momentum);
    }

    public void computeForce(double volume, int freedom, double q, Point2 energy,
	    Point2 momentum) {
	accumulateForces(volume, freedom, q, energy, momentum);
    }

    /**
     * Takes the bodies' positions from their elements and sums the forces that act there anew.
     */
    public void tick() {
	// Every active body refreshes and clears its forces before the single applyForces pass, so no
	// force left from the last pass remains when any body adds new ones.
	for (SimBody body : bodies) {
	    if (!body.isInactive()) {
		body.refresh();
		body.clearForces();
	    }
	}
	applyForces();
    }

    /**
     * The elements the user drags now: the simulation leaves them where the pointer puts them.
     */
    private final ArrayList<PGElement> dragged = new ArrayList<PGElement>();

    /**
     * The list allows duplicates: endMove removes one occurrence of the element, while endMoveAll
     * removes every occurrence of each element given.
     */
    public void beginMove(PGElement element) {
	dragged.add(element);
    }

    public void endMove(PGElement element) {
	dragged.remove(element);
    }

    public void beginMoveAll(ArrayList<PGElement> moved) {
	dragged.addAll(moved);
    }

    public void endMoveAll(ArrayList<PGElement> moved) {
	dragged.removeAll(moved);
    }

    public boolean isDragged(PGElement element) {
	return dragged.contains(element);
    }

    /**
     * Whether the simulation runs, as the move handlers ask it; pausing sets the state of the
     * document's animations (1: paused).
     */
    public final Timer timer = new Timer();

    /**
     * An inner class, so it reads the running flag and the dispatcher of the simulation that
     * created it.
     */
    public class Timer {
	public boolean isRunning() {
	    return animRunning.getValue();
	}

	public void pause(int state) {
	    dispatcher.animationControl.state.setState(state);
	}
    }

}
