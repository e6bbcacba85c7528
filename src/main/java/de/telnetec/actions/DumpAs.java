package de.telnetec.actions;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Creates a dump of the current port.
 */
@Application
public class DumpAs extends CindyAction {

    /**
     * Called to execute the action.
     */
    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	// Same as Dump, except that false is passed to dump.
	MessageFormatter.dump(port, false);
    }
}
