/*
 * Runnable handed to the event dispatch thread to show a button's popup menu at the triggering
 * event's mouse position, relative to the button.
 */
package scribble;

import java.awt.event.MouseEvent;

class PopupShower implements Runnable {
    final MouseEvent e;
    final ImageButton button;

    PopupShower(ImageButton button, MouseEvent e) {
        this.button = button;
        this.e = e;
    }

    @Override
    public void run() {
        ImageButton.logger.debug("runner.run: show");
        // Reads popupMenu when it runs; showPopup built the menu before scheduling this.
        button.popupMenu.show(button, e.getX(), e.getY());
    }
}
