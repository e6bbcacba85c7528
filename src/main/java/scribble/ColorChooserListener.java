/*
 * Forwards each selection change in the shared chooser to the target ColorChooserDialog currently
 * holds, and does nothing while no target is set.
 */
package scribble;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChooserListener implements ChangeListener {
    @Override
	public void stateChanged(ChangeEvent e) {
            if (ColorChooserDialog.target != null) {
                ColorChooserDialog.target.setColor(ColorChooserDialog.chooser.getColor());
            }
    }
}
