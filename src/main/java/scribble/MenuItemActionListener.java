/*
 * Runs when an ImageButton popup menu item is chosen. It logs the action's name and posts a
 * command built from that action to the application scheduler.
 */
package scribble;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemActionListener implements ActionListener {
    final de.telnetec.actions.CindyAction action;
    final ImageButton button;

    MenuItemActionListener(ImageButton button, de.telnetec.actions.CindyAction action) {
        this.button = button;
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageButton.logger.debug("item "+action.getName()+" actionPerformed");    		
        // The command is posted to the scheduler instead of being run on the spot.
        Application.scheduler.post(CommandFactory.create(action, null, false, null));
    }
}
