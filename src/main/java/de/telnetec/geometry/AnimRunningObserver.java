/*
 * Reacts to changes of an owner element's running-state model. On each change it calls the owner's
 * hook and copies the new state into the owner's animation algorithm's playing flag. It then adds
 * the animation to, or removes it from, the board's animation control.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BoolModel;

import java.util.Observable;
import java.util.Observer;

/** Observes the running state of an animation element. */
public class AnimRunningObserver
  implements Observer  {

  Dispatcher board;

  AbstractAnimatedPG  animation;

  final AbstractAnimatedPG owner;

  public AnimRunningObserver(AbstractAnimatedPG owner, Dispatcher board, AbstractAnimatedPG animation) {
	  this.owner = owner;
    this.board = board;
    this.animation = animation;
  }

  @Override
  public void update(Observable observable, Object arg) {
    // Notifications from any other observable are ignored.
    if (observable == owner.animRunning) {
      boolean newState = ((BoolModel) observable).value;
      owner.onRunningChanged();
      // The algorithm is cast to AnimationAlg, so a non-null algorithm of another type would throw
      // here.
      if (owner.algorithm != null)((AnimationAlg)owner.algorithm).playing= newState;
      // With no board, only the hook and the playing flag are updated.
      if (board != null) {
		  if (newState)
			  board.animationControl.addListener(animation);
		  else
			  board.animationControl.removeListener(animation);
	  }
    }
  }


}
