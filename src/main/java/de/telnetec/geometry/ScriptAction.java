package de.telnetec.geometry;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.toolkit.BoolModel;

/**
 * The scripts of a construction as an action of its animation: registered with the animation
 * controller while the scripts run with the animation, it runs the Timer Tick scripts on each
 * step of the animation.
 */
public class ScriptAction extends AbstractAnimatedPG {

    /** The construction whose scripts run. */
    private Dispatcher construction;

    /** Whether the scripts run with the animation. */
    public final BoolModel running = new BoolModel("ScriptRunning", false);

    public ScriptAction(Dispatcher construction) {
        super(construction);
        this.construction = construction;
    }

    public void setConstruction(Dispatcher construction) {
        this.construction = construction;
    }

    @Override
    public boolean advance(double time, Dispatcher b, double h) {
        if (running.getValue()) {
            construction.runAssignments(Assignments.OCCASION_TICK);
        }
        return true;
    }

    /** The action has no view of its own. */
    @Override
    public ElementPort accept(ElementVisitor visitor) {
        return null;
    }
}
