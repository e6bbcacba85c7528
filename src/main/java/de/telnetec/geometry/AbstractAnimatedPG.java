/*
 * Base for animation elements. It keeps a speed model with a default of 1.0 and a running-state
 * model with a default of false, and it reports itself as animated. On detach it removes itself
 * from the dispatcher's animation control and action handler. Subclasses implement the per-step
 * advance, and the running-state setters call the onRunningChanged hook first.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.DoubleModel;

/**
 * Base class of animation elements; subclasses implement
 * advance(double, Dispatcher, double).
 */
abstract public class AbstractAnimatedPG
extends AbstractDockablePG {

  public DoubleModel
		  animSpeed = new DoubleModel("AnimSpeed", 1.0);

  public BoolModel
		  animRunning = new BoolModel("AnimRunning", false);

  public AbstractAnimatedPG(Dispatcher b) {
    super(b);
  }

  @Override
  public String getTypeName() {
    return "Anim";
  }

  @Override
  public boolean isAnimated() {
    return true;
  }

  @Override
  public void detach() {
    super.detach();
    // Each dispatcher part is checked for null separately, so detaching still works when the
    // dispatcher has no animation control or action handler.
    if (dispatcher != null) {
	  if (dispatcher.animationControl != null) 
		  dispatcher.animationControl.removeListener(this);
	  if (dispatcher.actionHandler != null) 
		  dispatcher.actionHandler.removeElement(this);
      
    }
  }

  public void setRunning(boolean value) {
    // The hook runs before the value is stored, so an override that reads animRunning still sees
    // the old state.
    onRunningChanged();
    animRunning.setValue(value);
  }

  @Override
  public boolean toggleRunning(int x, int y) {
    onRunningChanged();
    // Flips the current value, and always reports the toggle as handled.
    animRunning.setValue(!animRunning.getValue());
    return true;
  }

  protected void onRunningChanged() {}

  /** Gives the animation the dispatcher whose views it runs in. */
  public void setView(Dispatcher view) {
    setDispatcher(view);
  }

  public double getAnimSpeed() {
    return animSpeed.getValue();
  }

  public void setAnimSpeed(double sp) {
    animSpeed.setValue(sp);
  }

  public abstract boolean advance(double time, Dispatcher b, double h);

}
