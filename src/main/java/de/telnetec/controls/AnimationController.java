/*
 * Drives an animation from a shared integer state model: attach subscribes to that model, and
 * update turns each change into start, pause, resume, commit or cancel steps on the
 * GlobalSimulation and the dispatcher's controls. It also keeps the animated elements. While more
 * than one element is registered, or the simulation has more than two bodies, it puts four tool
 * views into the dispatcher's port list: three state buttons and a speed panel. The only
 * inspectable attribute is the speed, read from and written to the speed model taken over in
 * attach.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.GlobalSimulation;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.Animator;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.ScriptAction;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.IntModel;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class AnimationController implements Inspectable, Observer {
    
    /**
     * Values of the state model; update has no transition for STATE_RESERVED.
     */
    public static final int STATE_MOVING=0;
    public static final int STATE_PAUSED=1;
    public static final int STATE_STOPPED=2;
    public static final int STATE_RESERVED=3;
    
    /**
     * Built once with this controller. Each view builds a new control on every getModel call; the
     * three buttons use indices 0, 1 and 2 of the dispatcher's animation state.
     */
    PortView slotOne = new ToolSlotOne(this), slotZero = new ToolSlotZero(this),
	slotTwo = new ToolSlotTwo(this), slotPanel = new ToolSlotPanel(this);
    
    IntModel stateSource = null;
    
    public Vector<AbstractAnimatedPG> elements = new Vector<AbstractAnimatedPG>();
    private GlobalSimulation animation = null;

    public static final Attribute SPEED_SETTING = new DoubleSliderAttribute(
	    4, 1, 1, "animation.speed", -10.0, 10.0);

    protected static Vector<Attribute> SETTINGS = new Vector<Attribute>();
    private final Inspectable[] NO_CHILDREN = new Inspectable[0];

    private ListenerList attributeSet = new ListenerList();
    public DoubleModel speed = null;

    public void unbind(GeometryListener gl) {
	attributeSet.remove(gl);
    }

    public void bind(GeometryListener gl) {
	attributeSet.add(gl);
    }

    public Vector<Attribute> getSettings() {
	return SETTINGS;
    }

    public void setAttribute(StringPGPair key, StringPGPair value) {
	throw new UnsupportedOperationException();
    }

    public void setAttributeText(String key, String value) {
	throw new UnsupportedOperationException();
    }

    /**
     * Needs attach to have run, since the speed model is null until then; any other key throws
     * AttributeException.
     */
    public Object getAttributeValue(Attribute a) throws AttributeException {
	switch (a.getKey()) {
	case "animation.speed":{
	    return speed.getValue();
	}
	default:
	    throw new AttributeException(this, a, null);
	}
    }

    public void setAttributeValue(Attribute a, AttributeValue v) throws AttributeException {
	switch (a.getKey()) {
	case "animation.speed":{
	    speed.setValue(v.getDouble());
	    return;
	}
	default:
	    throw new AttributeException(this, a, v);
	}
    }

    public Inspectable[] getChildren() {
	return NO_CHILDREN;
    }

    public GlobalSimulation getSimulation() {
	return animation;
    }

    public void setSimulation(GlobalSimulation animator) {
	animation = animator;
    }

    public AnimationController(Dispatcher port) {
	this.port = port;
    }


    /**
     * Must run before any state change or dispose, because it supplies the speed model and the
     * state model this controller observes.
     */
    public void attach(AnimationCollection ac) {
	speed = ac.speedModel;
	stateSource = ac.state;
	stateSource.addObserver(this);
    }

    Dispatcher port;

    private void resetSpeed() {
	port.scale = 0.0;
    }

    private void disableAnimation() {
	restoreControls();
	resetSpeed();
    }

    /**
     * Returns at once when no element is registered, though update still records the moving state.
     * Otherwise it needs a simulation set; it switches the primary mode to a Move if another mode
     * is current and gives that Move to the simulation before starting it.
     */
    private void startMove() {
	if (elements.isEmpty()) {
	    return;
	}
	port.runAssignments(4);

	restoreControls();

	refreshElements();

	port.counter++;
	
	if (!(port.primaryMode.getCurrent() instanceof Move))
	    port.primaryMode.setCurrent(
		    port.modeLoader.load("modes.Move()", null));
	animation.move = (Move) (port.primaryMode.getCurrent());
	
	animation.resetAndRefresh();
	resetSpeed();
	animation.startSimulation();

    }


    /**
     * Runs on moving to stopped: the simulation is reset and stopped before the controls are
     * unlocked, and scheduling the dispatcher's update comes last.
     */
    private void commitMove() {
	port.runAssignments(5);
	if (animation != null) {
	    animation.resetAll();
	    animation.stopSimulation();
	}
	resetSpeed();
	activateControls();
	
	if (animation != null)
	animation.resetAndRefresh();
	Application.scheduler.update(port);
    }

    private void pauseAnimation() {
	if (animation != null) {
	    animation.prepareAll();
	    animation.stopSimulation();
	}
    }

    /**
     * Runs on paused to stopped; unlike commitMove it runs no assignments and schedules no update.
     */
    private void cancelMove() {
	if (animation != null) {
	    animation.resetAll();
	    animation.stopSimulation();
	}
	
	if (animation != null) 
	animation.resetAndRefresh();
	resetSpeed();
	activateControls();
    }

    private void resumeMove() {
	refreshElements();
	if (animation != null) {
	    animation.updateAll();
	    animation.startSimulation();
	}
    }

    /**
     * The previous value is kept in the state field, so each change is judged as an old/new pair,
     * and at most one branch matches because every branch needs a different pair. For example,
     * stopped to moving calls startMove, and a later moving to paused calls pauseAnimation;
     * setting the same value again runs nothing.
     */
    public void update(Observable o, Object arg) {
	GuiUtil.doNothing();
	if (o == stateSource) {
	    int newState = (((IntModel) o).value);
	    if (newState == STATE_STOPPED && state == STATE_PAUSED)
		cancelMove();

	    if (newState == STATE_STOPPED && state == STATE_MOVING)
		commitMove();

	    if (newState == STATE_PAUSED && state == STATE_STOPPED)
		disableAnimation();

	    if (newState == STATE_PAUSED && state == STATE_MOVING)
		pauseAnimation();

	    if (newState == STATE_MOVING && state == STATE_STOPPED)
		startMove();

	    if (newState == STATE_MOVING && state == STATE_PAUSED)
		resumeMove();
	    state = newState;
	}
    }

    int state = STATE_STOPPED;

    /**
     * restoreControls and activateControls mirror each other: lock against unlock, and exchange(0,
     * 6) against exchange(6, 0).
     */
    public void restoreControls() {
	this.port.geometry.controls.lock(5);
	this.port.geometry.controls.exchange(0, 6);
    }

    public void activateControls() {
	this.port.geometry.controls.unlock(5);
	this.port.geometry.controls.exchange(6, 0);
	this.port.geometry.update();
	this.port.portList.refreshAll();
    }

    static final Vector<Attribute> NO_SETTINGS = new Vector<Attribute>(0);

  
    public void refreshElements() {
	for (AbstractAnimatedPG e:elements)
	    if (e instanceof Animator)
		((Animator) e).onRunningChanged();
    }

    /**
     * A duplicate element is not added twice, but the four views are added to the port list again
     * on every call once multi-select holds.
     */
    public void addElement(AbstractAnimatedPG e) {
	if (!elements.contains(e)) elements.addElement(e);
	addListeners();
    }

    public void addListeners() {
	if (isMultiSelect()) {
	    port.portList.add(slotPanel);
	    port.portList.add(slotZero);
	    port.portList.add(slotOne);
	    port.portList.add(slotTwo);
	}
    }

    /**
     * Removing an element that leaves only one drops below multi-select, so the four views are
     * taken off the port list, e.g. 2 elements minus 1 leaves 1.
     */
    public void removeElement(AbstractAnimatedPG e) {
	if (elements.contains(e)) elements.removeElement(e);
	removeListeners();
    }

    public void removeListeners() {
	if (!isMultiSelect()) {
	    port.portList.remove(slotPanel);
	    port.portList.remove(slotZero);
	    port.portList.remove(slotOne);
	    port.portList.remove(slotTwo);

	}
    }
    
    public void removeAllListeners() {
          port.portList.remove(slotPanel);
          port.portList.remove(slotZero);
          port.portList.remove(slotOne);
          port.portList.remove(slotTwo);
    }

    public void clearElements() {
	elements.removeAllElements();
	attributeSet.clear();
	removeListeners();
    }

    // The members above under the names their callers use.

    public void register(AbstractAnimatedPG e) {
	addElement(e);
    }

    public void addAnimated(AbstractAnimatedPG e) {
	addElement(e);
    }

    public void add(AbstractAnimatedPG e) {
	addElement(e);
    }

    public void setAnimationCollection(AnimationCollection ac) {
	attach(ac);
    }

    public void reset() {
	clearElements();
    }

    public void notifyAdded() {
	addListeners();
    }

    public void notifyRemoved() {
	removeListeners();
    }

    /**
     * The scripts that run with the animation: an element here, and an animation that each step
     * advances.
     */
    public void addAction(ScriptAction a) {
	addElement(a);
	port.animationControl.addAnimation(a);
    }

    public void removeAction(ScriptAction a) {
	removeElement(a);
	port.animationControl.removeAnimation(a);
    }

    /**
     * True for two or more elements, or for a simulation whose body list has at least three
     * entries.
     */
    public boolean isMultiSelect() {
	return elements.size() > 1 || hasPathPoints();
    }

    private boolean hasPathPoints() {
	return (animation != null)
		&& (animation.bodies != null && animation.bodies.size() > 2);
    }

    /**
     * Requires attach to have run, since stateSource and speed are dereferenced; afterwards the
     * collaborators are null, so later calls that reach them fail.
     */
    public void dispose() {
      this.stateSource.deleteObserver(this);
      this.port=null;
      this.elements=null;
      this.animation=null;
      this.attributeSet=null;
      this.slotOne=null;
      this.slotTwo=null;
      this.slotZero=null;
      this.slotPanel=null;
      this.speed.deleteObservers();
      this.speed=null;
    }

}
