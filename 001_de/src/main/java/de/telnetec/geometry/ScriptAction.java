package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BoolModel;

/**
 * The scripts of a construction as an action of its animation: registered with the animation
 * controller while the scripts run with the animation.
 */
public class ScriptAction {

    /** The construction whose scripts run. */
    private Dispatcher construction;

    /** Whether the scripts run with the animation. */
    public final BoolModel running = new BoolModel("ScriptRunning", false);

    public ScriptAction(Dispatcher construction) {
        this.construction = construction;
    }

    public void setConstruction(Dispatcher construction) {
        this.construction = construction;
    }
}
