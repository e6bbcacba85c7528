/*
 * Keeps one colour chooser dialog and one current colour target for the whole program. setTarget
 * can be called at any time and syncs the chooser only once the chooser exists. show builds the
 * dialog lazily on its first call, seeding the chooser from the current target. Later calls only
 * show the existing dialog.
 */
package scribble;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * displays a dialog to choose a color for the given target 
 */
public final class ColorChooserDialog {
    private ColorChooserDialog() { }
    private static JDialog dialog = null;
    /**
     * Package-visible so ColorChooserListener can read the target and the chooser.
     */
    static de.telnetec.toolkit.ColorTarget target;
    static JColorChooser chooser;

    public static void setTarget(de.telnetec.toolkit.ColorTarget target) {
        ColorChooserDialog.target = target;
        if (chooser != null) {
            chooser.setColor(target.getColor());
        }
    }

    public static void show() {
        if (dialog == null) {
            dialog = new JDialog(
                    de.telnetec.toolkit.ResourceImage.mainFrame(),
                    de.telnetec.controls.Localizer.getString("colorchooser.title"));
            chooser = new JColorChooser();
            dialog.getContentPane().add(chooser);
            chooser.setColor(target.getColor());
            // The listener is attached only once, because this block runs only while no dialog
            // exists.
            chooser.getSelectionModel().addChangeListener(new ColorChooserListener());
            dialog.pack();
        }
        dialog.show();
    }
}
