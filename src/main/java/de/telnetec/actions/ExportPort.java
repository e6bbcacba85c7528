package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Creates a bitmap snapshot from the currently active port in the image format
 * given by the file extension passed as parameter.
 */
@Application
public class ExportPort extends CindyAction {
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;

    private static final Logger log = Logger.getLogger(ExportPort.class);

    private String format;

    /**
     * Returns the class of the parameter to this action.
     */
    @Override
    public Class getArgumentType() {
        return String.class;
    }

    /**
     * Sets the argument.
     */
    @Override
    public void setArgument(final Object argument) {
        format = (String) argument;
    }

    /**
     * Called to execute the action. In this case, renders the port to an image
     * and writes it to a chosen file.
     */
    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
        // Shift multiplies by 4 on top of the preference. For example, a preference of 1.5 with
        // shift gives 6.0.
        double scale = shiftDown ? 4.0 : 1.0;
        scale *= Preferences.getDouble("cinderella.imageexport.scale", 1.0);
        final BufferedImage img = eventPort.renderToImage(scale);

        // A failed render is reported before any file is chosen.
        if (img == null) {
            MessageDialog.showLocalizedMessage("exportBitmapErrTitle", "exportBitmapErrMsg", 0);
            return;
        }

        // format is an extension with a leading dot, such as ".png", hence the substring(1) passed
        // to ImageIO.
        final File f = MessageFormatter.chooseFile(port, format);
        if (f == null) {
            return;
        }

        try {
            // write returns false when no writer exists for the format. That falls through to the
            // error dialog.
            if (ImageIO.write(img, format.substring(1), f)) {
                // Opening the exported file is best effort; a failure there does not show the
                // error dialog.
                if (Desktop.isDesktopSupported()) {
                    try {
                        Desktop.getDesktop().open(f);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                return;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Reached on a false write or on any exception during the write.
        MessageDialog.showLocalizedMessage("", 
                MessageFormatter.formatError("exportBitmapFileErr" + format, "exportBitmapFileErr", f),
                0);
    }

    @Override
    public String getClassName() {
        // Appending the format gives each format its own class name.
        return super.getClassName().concat(format);
    }
}
