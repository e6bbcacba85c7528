/*
 * Whenever this action is performed, runs the action that the main window's port registers under
 * "actions.About()", passing that window's window and false.
 */
package de.telnetec.toolkit;

import scribble.Action;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

class AboutAction extends Action {

    final ApplicationListener listener;

    AboutAction(ApplicationListener l) {
        listener = l;
    }

    @Override
    public void perform() {
        ApplicationWindow awt = Application.getInstance().getMainWindow();
        awt.getPort().modeLoader.getAction("actions.About()").perform(awt.getWindow(), false);
    }

}
