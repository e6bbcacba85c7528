package de.telnetec.actions;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Creates a dump of the current port.
 */
@Application
public class Dump extends CindyAction {

    /**
     * Called to execute the action.
     */
    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	// Passes true where DumpAs passes false; that flag is the only difference.
	MessageFormatter.dump(port, true);
    }
}
