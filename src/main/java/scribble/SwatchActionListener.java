/*
 * When a swatch button is pressed, makes it the shared chooser's target and opens the dialog.
 * setTarget comes first so an existing chooser already shows the swatch's colour when it appears.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwatchActionListener implements ActionListener {
    final scribble.SwatchButton button;

    SwatchActionListener(scribble.SwatchButton button) {
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ColorChooserDialog.setTarget(button);
        ColorChooserDialog.show();
    }
}
