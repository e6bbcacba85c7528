/*
 * Zooms the Euclidean view to fit and refreshes it, then logs a restore command whose two states
 * are both the view captured before the zoom.
 */
package de.telnetec.actions;

import de.telnetec.geometry.RestoreCommand;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class Fetch extends CindyAction {

    @Override
    public void execute(final ViewPort eventPort,
	    final boolean shiftDown) {
	// Throws ClassCastException when the event port is not a EuclideanPort.
	EuclideanPort p = (EuclideanPort) eventPort;
	EuclideanPortState s1 = new EuclideanPortState(p);
	RestoreCommand c = new RestoreCommand(s1, s1, eventPort, eventPort, "Fetch");

	p.zoomToFit();
	port.getScripting().view.refresh();

	port.actionLog.addCommand(c);
    }

}
