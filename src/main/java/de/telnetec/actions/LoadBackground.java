/*
 * Shows a four-button dialog for the view's background and repeats it until it is cancelled or the
 * chosen view port call returns false.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Loads a background snapshot.
 */
@Application
public class LoadBackground extends CindyAction {

    private static final Logger log = Logger.getLogger(LoadBackground.class);

    /**
     * These are the button indices of the four-button dialog, as the switch below reads them.
     */
    public static final int CLEAR_CHOICE = 0;

    public static final int FILE_CHOICE = 1;

    public static final int URL_CHOICE = 2;

    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	runLoadDialog(eventPort, de.telnetec.Application.getMainFrame(),
		"loadBackground");
    }

    /**
     * The prefix picks the title and message keys; for example "loadBackground" reads
     * "loadBackgroundTitle" and "loadBackgroundMsg".
     */
    public static void runLoadDialog(final ViewPort viewPort,
	    final JFrame frame, final String prefix) {
	boolean again = true;
	while (again) {
	    final int choice = MessageDialog.showFourButtonDialog(prefix
		    + "Title", prefix + "Msg", "clearBack", "loadFile",
		    "setURL", "cancel", 1, 3, null);
	    String url = null;
	    // any other result shows the dialog again
	    switch (choice) {
	    // Index 3 is the fourth button, labelled "cancel", and it is the only case that always
	    // ends the loop.
	    case 3:
		again = false;
		break;
	    case CLEAR_CHOICE: {
		again = viewPort.clearBackground();
		break;
	    }
	    case FILE_CHOICE: {
		final FileDialog fd = new FileDialog(frame,
			"loadBackgroundTitle");
		de.telnetec.Application.prepareDialog(fd);

		// The file and folder are read only after prepareDialog has returned.
		final String file = fd.getFile();
		final String dir = fd.getDirectory();

		// A null file name leaves again true, so the dialog is shown again.
		if (file != null) {
		    final File f = new File(dir, file);
		    again = viewPort.loadBackgroundFile(f);
		}
		break;
	    }
	    case URL_CHOICE: {
		url = MessageDialog.askText("inputURLimageTitle",
			"inputURLimageMsg", "http://");
		again = viewPort.loadBackgroundUrl(url);
		break;
	    }
	    }
	}
    }
}
