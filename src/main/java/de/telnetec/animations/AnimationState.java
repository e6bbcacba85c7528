/*
 * Integer model for the play state whose setState(0) starts the owner's animation timer, unless
 * there are no animations or the timer already runs.
 */
package de.telnetec.animations;

import de.telnetec.Application;
import de.telnetec.toolkit.IntModel;

public class AnimationState extends IntModel {
	final AnimationCollection owner;

	public AnimationState(AnimationCollection owner, String id, int value) {
		super(id, value);
		this.owner = owner;
	}

	@Override
	public synchronized void setState(int state) {
		super.setState(state);
		if (state == 0) if (!owner.animations.isEmpty() && !owner.running) {
			owner.running = true;
			Application.scheduler.schedule(owner, 1L);
		}
	}

}
