/*
 * Callback that RedockMode hands to its restore command. It rebuilds the element's construction,
 * runs the dispatcher's assignments with argument 3, schedules a repaint and reports success.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;

class RedockUndo implements Callback {

    final PGElement element;
    final RedockMode redockMode;

    RedockUndo(RedockMode redock, PGElement element) {
        redockMode = redock;
        this.element = element;
    }

    @Override
    public boolean execute() {
        element.construction.update();
        redockMode.port.runAssignments(3);
        Application.scheduler.scheduleUpdate(redockMode.port);
        return true;
    }
}
