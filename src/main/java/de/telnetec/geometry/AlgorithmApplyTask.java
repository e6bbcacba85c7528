/*
 * A command that, on execute, moves an element by the offset through its movable algorithm and
 * then hands that algorithm to the owner's changeRoot; prepare does nothing.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.math.Vec;

import scribble.Command;

class AlgorithmApplyTask extends Command {
  final PGElement element;
  final Vec offset;
  final Construction owner;

  AlgorithmApplyTask(Construction owner, PGElement element, Vec offset) {
    this.owner = owner;
    this.element = element;
    this.offset = offset;
  }

  public void prepare() {
  }

  @Override
  public void execute() {
    if (element.algorithm instanceof MovableAlgorithm) {
      MovableAlgorithm dependency = (MovableAlgorithm)element.algorithm;
      // Elements that are fixed, and the construction's last selected element, are left where they
      // are.
      if ((!element.isFixed()) && (element != owner.lastSelected)) {
        dependency.move(element, offset);
        owner.changeRoot(dependency);
      }
    }
  }
}
