/*
 * Runs several path animators as one, one per path of the PathAnimation, and forwards update and
 * prepare to each in turn.
 */
package de.telnetec.ports;

import de.telnetec.animations.PathAnimation;
import scribble.PathShape;

import java.util.Vector;

public class AnimationGroup extends AnimatorContainer {

	@Override
	public void update() {
		for (int i = 0; i < animators.size(); i++) {
			animators.elementAt(i).update();
		}
	}

	@Override
	public void prepare() {
		// Starts at the current animator count, so a later prepare only adds shapes for paths
		// appended since.
		for (int i = animators.size(); i < animation.paths.size(); i++) {
			PathShape port = new PathShape();
			port.attach(this.viewPort);
			port.attach(this.owner);
			port.points = (Vector) animation.paths.elementAt(i);
			animators.addElement(port);
		}

		for (int i = 0; i < animators.size(); i++) {
			animators.elementAt(i).prepare();
		}
	}

	public PathAnimation animation;
}
