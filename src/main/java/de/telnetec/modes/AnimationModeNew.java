/*
 * Lets the user start an animation by clicking a free element to move (the mover) and a line or
 * conic for it to run along (the road), or a single element whose algorithm already holds both.
 * Each press fills the picked-element collection through the view, and handleClick routes it. With
 * no mover yet, updateHint looks for a target or a mover; for constrained points it takes the road
 * from the mover's algorithm. With a mover but no road, checkRoad matches the picked lines and
 * conics against the mover's roads. Once both are set, or a target is found, createAnimation
 * builds and inserts the animator, the fields are cleared, and the hint is localized after every
 * press.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.FreeAlgorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.Animator;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

@Application
public class AnimationModeNew extends Mode {
    /**
     * Elements under the mouse, filled by the view on each press; it is taken from the dispatcher
     * in reset, so reset must run before the first press.
     */
    private PointConstructor elements;
    private PGElement mover;
    private PGElement road;
    private PGElement target;
    /**
     * Suffix of the hint key: handleClick looks up getClassName() plus this value after every
     * press.
     */
    private String message = "";
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.clearSelection();
        de.telnetec.Application.scheduler.attachTo(dispatcher);
        elements = dispatcher.kernelHelper;
        mover = null;
        road = null;
        target = null;
        dispatcher.sendMessage(Localizer.get(getClassName() + "_Startup"));
    }

    @Override
    public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
    	// The view fills elements with what lies under the pointer before the click is handled.
    	port.dragElement(elements, e.getX(), e.getY());
        handleClick(port);
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
    }

    /**
     * Accepts the first candidate only; a second candidate in the same pass clears the mover again
     * and beeps, so two free elements under the mouse give no mover at all.
     */
    private boolean selectMover(PGElement element) {
    	if (mover == null) {
    		mover = element;
    		return true;
    	} else {
                mover = null;
                message = "_MoverMustBeUnique";
    		toolkit.beep();
    		return false;
    	}
    }

    /**
     * Same rule as selectMover: a second matching line or conic among the picks clears the road
     * and makes checkRoad stop.
     */
    private boolean selectRoad(PGElement element) {
        if (road == null) {
            road = element;
            return true;
        } else {
            road = null;
            message = "_RoadMustBeUnique";
            toolkit.beep();
            return false;
        }
    }

    /**
     * A target is taken when exactly one element counts as other, else exactly one movable line,
     * else exactly one movable conic; runTarget later reads inputs 0 and 1 of its algorithm. This
     * runs before the mover search, so a lone movable line becomes a target, not a mover.
     */
    private boolean findSingleTarget() {
    	if (elements.otherCount() == 1) {
    		target = elements.getOther(0);
    	} else if (elements.lineCount() == 1 && elements.getLine(0).movable) {
    		target = elements.getLine(0);
    	} else if (elements.conicCount() == 1 && elements.getConic(0).movable) {
    		target = elements.getConic(0);
   	} else {
    		return false;
    	}
        return true;
    }
    
    private void updateHint() {
	// The key starts at "_Startup" and the loops overwrite it once anything is picked; the final
	// beep uses that difference to tell an empty click from a click on elements that cannot move.
	message = "_Startup";
	  if (findSingleTarget()) {
	    return;
	  }

        // Each picked point with a FreeAlgorithm is offered as mover; "_PointNotFree" is set after
        // every point, but it is shown only when no mover results, since every branch with a mover
        // replaces it.
        for (int i = 0; i < elements.pointCount(); i++) {
            PGElement point = elements.getPoint(i);

            if (point.algorithm instanceof FreeAlgorithm) {
                if (!selectMover(point)) {
                    return;
                }
            }
            message = "_PointNotFree";
        }

        // Lines are searched the same way; a free point and a free line picked together count as
        // two movers and are both rejected.
        for (int i = 0; i < elements.lineCount(); i++) {
            PGElement line = elements.getLine(i);
            if (line.algorithm instanceof FreeAlgorithm) {
                if (!selectMover(line)) {
                    return;
                }
            }
            message = "_LineNotFree";
        }

        if (mover != null) {
            dispatcher.geometry.setSelected(mover, true);
            // For these point kinds the road is the first input of the mover's algorithm, so one
            // click is enough: handleClick then sees mover and road set and builds the animation
            // at once.
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setSelected(road, true);
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setSelected(road, true);
            } else if (mover.algorithm instanceof PointOnArc) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setSelected(road, true);
            } else if (mover.algorithm instanceof PointOnCircleBasis) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setSelected(road, true);
            } else if (mover.algorithm instanceof Through) {
                road = mover.algorithm.getInputs()[0];
                dispatcher.geometry.setSelected(road, true);
            } else if (mover.algorithm instanceof FreePoint) {
                // A FreePoint can run only along a line or conic in its roads set, which the next
                // click must pick; with an empty set the mover is dropped again.
                if (mover.roads.isEmpty()) {
                    message = "_PointHasNoRoad";
                    toolkit.beep();
                    dispatcher.geometry.setSelected(mover, false);
                    mover = null;
                } else {
                    message = "_SelectRoadCL";
                }
            } else {
                message = "_SelectRoad";
            }
        } else if (!message.equals("_Startup")) {
            toolkit.beep();
        }
    }

    private void checkRoad() {
        // Clicking the mover again drops it, so the next press searches for a mover anew.
        if (elements.containsElement(mover)) {
            dispatcher.geometry.setSelected(mover, false);
            message = "_SelectNewMover";
            mover = null;
            return;
        }
        // Only picked lines and conics listed in the mover's roads count; a second match clears
        // the road through selectRoad.
        if (mover instanceof PGPoint) {
            for (int i = 0; i < elements.lineCount(); i++) {
                PGLine line = elements.getLine(i);
                if (mover.roads.contains(line)) {
                    if (!selectRoad(line)) {
                        return;
                    }
                }
            }
            for (int i = 0; i < elements.conicCount(); i++) {
                PGConic conic = elements.getConic(i);
                if (mover.roads.contains(conic)) {
                    if (!selectRoad(conic)) {
                        return;
                    }
                }
            }
        }

        // When no line or conic was picked, the road stays unset without a beep and the previous
        // hint stays; a picked line or conic that is not a road of the mover beeps.
        if (road == null
            && !(elements.lineCount() == 0 && elements.conicCount() == 0)) {
            message = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        }

	  // A conic is accepted as road only when euclideanDisplay is set; otherwise the road is
	  // dropped but the mover stays, so another road can be tried.
	  if (road instanceof PGConic &&
	      !((PGConic) road).euclideanDisplay) {
	    road = null;
	    toolkit.beep();
	    message = "_ConicsNotSupported";
	    return;
	  }

        if (road != null) {
            dispatcher.geometry.setSelected(road, true);
        }
    }

    /**
     * The selection is cleared first so that only the new animator ends up selected; the step is
     * then recorded in the action log.
     */
    private void buildAnimation(PGElement mover, PGElement road) {
        this.mover = mover;
        this.road = road;
        dispatcher.geometry.clearSelection();
        Animator newAnim = createAnimation(dispatcher, this.mover, this.road);
        dispatcher.geometry.setSelected(newAnim, true);
        dispatcher.actionLog.record((Repaint) null);
    }

    /**
     * Registers the created animator with the action handler, brings the algorithm up to date and
     * inserts it; the element insertElement returns is the one kept and returned.
     */
    private static Animator createAnimation(Dispatcher dispatcher, PGElement mover, PGElement road) {
        AnimationAlg newAnim = new AnimationAlg();
        newAnim.getArgCategory(dispatcher.geometry.getSelection());
        newAnim.setOutputs(new PGElement[] {mover, road });
        PGElement[] newElements =
            newAnim.createElements(dispatcher);
        newElements[0].attachTo(dispatcher);
        dispatcher.actionHandler.add((AbstractAnimatedPG) newElements[0]);
        newAnim.updateState();
        newAnim.restart();
        newAnim.getDegree();
        newElements[0] = dispatcher.insertElement(newElements[0]);
        return (Animator) newElements[0];
    }

    private void runTarget(PGElement target) {
        // The target's algorithm supplies the pair: input 0 serves as mover and input 1 as road.
        PGElement mover = target.algorithm.getInputs()[0];
        PGElement road = target.algorithm.getInputs()[1];
        buildAnimation(mover, road);
    }
    
    private void handleClick(ViewPort port) {
        if (mover == null) {
            updateHint();
        } else if (road == null) {
            checkRoad();
        }

	  // Reached in the same press that completed the pair, so a point on a line starts its
	  // animation with a single click.
	  if ((mover != null && road != null) || target != null) {
            message = "_RunningAnimation";
            dispatcher.sendMessage(Localizer.get(getClassName() + message));
            if (target == null) {
                buildAnimation(mover, road);
            } else {
                runTarget(target);
            }
            // All picks are cleared and the hint returns to the startup text, ready for the next
            // animation.
            mover = null;
            road = null;
            target = null;
            dispatcher.geometry.clearSelection();
            message = "_Startup";
	  }

        dispatcher.sendMessage(Localizer.get(getClassName() + message));
    }

    /**
     * Builds an animation from outside the mode; unlike buildAnimation it leaves this mode's
     * fields, the selection and the action log untouched.
     */
    public static void addAnimation(PGElement mover, PGElement road, PGElement target, int direction, Dispatcher dispatcher) {
    	createAnimation(dispatcher, mover, road);
    }

}
