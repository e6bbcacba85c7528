/*
 * Runs a set of animated point groups on a timer. When AnimationState switches to 0, it schedules
 * this kernel. run() then advances every animation several sub-steps per frame and asks the
 * scheduler to redraw the view. nextDelay() keeps rescheduling every 20 ms until the state leaves
 * 0 or the view is gone. The running flag, shared with AnimationState, stops a second timer from
 * starting while one is live, and the list holds no duplicates.
 */
package de.telnetec.animations;

import scribble.AnimationKernel;

import de.telnetec.Application;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.inspector.Inspectable;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AnimationCollection extends AnimationKernel implements Inspectable {
	private static final Logger logger = Logger.getLogger("de.telnetec.animations.AnimationCollection");
	/**
	 * Starts at 2, so nothing runs until the state is set to 0.
	 */
	public final AnimationState state = new AnimationState(this, "AnimationState", 2);
	Vector<AbstractAnimatedPG> animations = new Vector<AbstractAnimatedPG>();

	private Dispatcher view;
	boolean running = false;
	private static final long FRAME_DELAY = 20L;

	public AnimationCollection(Dispatcher view) {
		this.view = view;
	}
	
	public void clear(){
		// Iterates over a copy so that detach() changing the list cannot disturb the loop;
		// clearing view afterwards also makes nextDelay() stop the timer.
		for (AbstractAnimatedPG a : new ArrayList<AbstractAnimatedPG>(animations))
			a.detach();
		state.deleteObservers();
		speed.deleteObservers();
		view = null;
		animations.removeAllElements();
	}

	public void addAnimation(AbstractAnimatedPG anim) {
		if (animations.contains(anim))
			return;
		animations.add(anim);
	}

	public void add(AbstractAnimatedPG anim) {
		addAnimation(anim);
	}

	public void removeAnimation(AbstractAnimatedPG anim) {
		if (!animations.contains(anim))
			return;
		animations.removeElement(anim);
	}

	private void advance(double dt) {
		// advance all pointgroups with delta determined by animation speed
		boolean didTime = false;
		for (AbstractAnimatedPG anim : animations) {			
			if (!didTime) {
				didTime = true;
				// Time is scaled once per sub-step, not once per animation; with speed 1 and a
				// subdivision of 4 the view scale grows by 1.25 while each animation gets 0.25.
				advanceTime(5.0 * speed.getValue() / dt, view, dt);
			}
			anim.advance(speed.getValue() / dt, view, dt);
		}
		view.runAssignments(0b011);
		view.geometry.currentLocusElement = null;
	}

	private void advanceTime(double dt, Dispatcher view, double realDelta) {
		view.scale += dt;
	}

	@Override
	public void run() {
		if (state.value == 0 && !animations.isEmpty()) {
			for (int i = 0; i < iterations; i++) {
				advance(subdivision);
			}
			Application.scheduler.requestUpdate(view);
		}
	}

	@Override
	public long nextDelay() {
		if (state.value != 0 || view == null || view.portList == null) {
			running = false;
			return -1;
		}
		return FRAME_DELAY;
	}

	public void writeScript(PrintWriter out)  {
		out.println("kernel.setAcc(" + accuracy + ");");
		out.println("kernel.setFrames(" + frames + ");");
		out.println("kernel.setSpeed(" + speed.getValue() + ");");
		for (AbstractAnimatedPG anim : animations)
			if (anim != null) out.println("kernel.addAnimation(" + anim + ");");
	}

	public void setView(Dispatcher view) {
		this.view = view;
		for (AbstractAnimatedPG anim : animations)
			anim.setView(view);
	}
}
