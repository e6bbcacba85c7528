/*
 * Opens a dialog for turning the current selection into a macro button. The selection and its
 * animations are written out as construction text. That text is loaded into a separate kernel to
 * render a preview icon. The dialog shows the icon with mode-name and tooltip fields, and its OK
 * button hands the text and both fields to ApplyMacroListener.
 */
package de.telnetec.actions;

import scribble.ImagePanel;
import scribble.LabelField;
import scribble.InputField;
import scribble.ParserHelper;
import scribble.TextAreaWrapper;

import de.telnetec.api.Main;
import de.telnetec.controls.DialogListener;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * MakeButtonFromClipboard opens a dialog for creating a MacroButton.
 */
@Application
public class MakeButtonFromClipboard extends CindyAction {

    private final static Logger log = Logger.getLogger(MakeButtonFromClipboard.class);

    /**
     * Icon size factor: 2.0 gives a 64 by 48 preview, the same size MacroButton renders its icon
     * at.
     */
    private double scale = 2.0;

    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
        final StringWriter sw = new StringWriter();
        final PrintWriter out = new PrintWriter(sw);

        /*
         * Output copy of the selection
         */
        final ArrayList exported = new ArrayList();
        final ParserHelper helper = new ParserHelper(out);

        // The selection and its animations go to the same writer, so initialText holds both, in
        // this order.
        port.geometry.exportSelection(out, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"), helper, exported);

        /*
         * Output animations for the selection
         */
        port.animator.exportAnimations(out, exported);
        /*
         * Create dialog box and initialize it with the selection
         */
        if (eventPort != null) {
            // This is skipped when no event port is given; the dialog is still built.
            ResourceImage.setFrameIcon(eventPort.getOwnerFrame());
        }

        final JDialog dialog = ComponentFactory.createFrameDialog(ResourceImage.getMainFrame(), "MakeButtonFromSelection");
        dialog.setTitle(Localizer.getString("makebutton.dialogtitle"));

        final LabelField detailsLabel = ComponentFactory.createTextLabel(Localizer.getString("makebutton.details"));
        // The text is read only after both exports, so it is complete.
        final String initialText = sw.toString();
        final TextAreaWrapper t = ComponentFactory.createTextArea(initialText, 10, 60);

        final AbstractButton cancel = ComponentFactory.createSquareButton(Localizer.getString("cancel"));

        final LabelField tipLabel = ComponentFactory.createTextLabel(Localizer.getString("makebutton.tooltip"));
        final InputField tTip = ComponentFactory.createInputField(30);

        final LabelField emLabel = ComponentFactory.createTextLabel(Localizer.getString("makebutton.modename"));
        final InputField emName = ComponentFactory.createInputField(30);

        cancel.addActionListener(new DisposeDialogListener(this, dialog));

        final AbstractButton create = ComponentFactory.createSquareButton(Localizer.getString("OK"));

        // The listener receives the text area even when it is not added to the dialog, so OK still
        // uses the exported text.
        create.addActionListener(new ApplyMacroListener(this, t, tTip, emName, dialog));

        /*
         * we need to run the construction in order to find out how the icon of
         * the Macro should look
         */

        final Main pc = Main.getApi(Main.startKernel());

        System.out.println("initialText = " + initialText);
        pc.loadConstruction(new StringReader(initialText));
        // This uses the same preference and deselection as MacroButton, so the preview matches the
        // button's icon.
        if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) {
            pc.deselectAll();
        }
        final BufferedImage im = pc.getConstructionAsEuclideanImage((int) (scale * 32.0), (int) (scale * 24.0), true);
        // The preview gets the off overlay, the variant MacroButton.getIcon returns for false.
        final BufferedImage bi = ResourceImage.withOffOverlay(im);
        final ImagePanel drawingArea = new ImagePanel((bi));

        dialog.add("c+", drawingArea);
        dialog.add("c+", emLabel);
        dialog.add("Cn", emName);
        dialog.add("c+", tipLabel);
        dialog.add("Cn", tTip);

        // This preference is off by default, so the raw construction text stays hidden unless it
        // is set.
        if (Preferences.getBoolean("cinderella.makebutton.details", false)) {
            dialog.add("c*n", detailsLabel);
            dialog.add("Mn", t);
        }

        dialog.add("+c*", cancel);
        dialog.add("c+n", create);

        dialog.addWindowListener(DialogListener.getDisposing());
        dialog.addKeyListener(DialogListener.getDisposing());
        // pack sizes the dialog to its components before it is shown.
        dialog.pack();
        dialog.setVisible(true);
    }

}
