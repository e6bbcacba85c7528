package de.telnetec.actions;

import scribble.Command;

import de.telnetec.api.Main;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Repaint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * The MacroButton is a toolbar button that pastes a stored construction into
 * the port. Each construction given as argument is kept in a paste buffer per
 * dispatcher, which provides the dynamic parameters of this action.
 */

@Application
public class MacroButton extends CindyAction {

    private String construction;

    private BufferedImage icon;

    private String label;

    private String tooltip = "";

    /**
     * Constructions per dispatcher, reported as modes by dynamicLegalParameters. Entries are
     * appended and never removed here, and duplicates are kept.
     */
    private static HashMap<Dispatcher, ArrayList<String>> pasteBuffers = new HashMap<Dispatcher, ArrayList<String>>();

    /**
     * Generic Options
     */
    @de.telnetec.proguard.Load
    public static String[] legalParameters() {
        // Returning this shared instance makes CustomizeToolbar register the class for dynamic
        // modes, since it checks identity.
        return CustomizeToolbar.emptyParameters;
    }

    /**
     * Dynamic options, based on the current pasteBuffers
     */
    @de.telnetec.proguard.Load
    public static String[] dynamicLegalParameters(final Dispatcher pl) {
        // A dispatcher without a buffer has no dynamic modes.
        ArrayList b = pasteBuffers.get(pl);
        if (b == null) {
            return null;
        }
        // The caller gets a copy of the buffer's current contents.
        return (String[]) b.toArray(new String[b.size()]);
    }

    @Override
    public String getSignature() {
        // The signature holds the description of the construction, not its full text.
        return "actions.MacroButton(" + MessageFormatter.describe(construction) + ")";
    }

    @Override
    public String getMenuName() {
        return "Macro";
    }

    @Override
    public String getItemName() {
        return label;
    }

    /**
     * Sets the construction of this macro and creates its icon, label and
     * tooltip from it.
     */
    @Override
    public void setArgument(final Object argument) {
        construction = (String) argument;

        /**
         * For running the macro we need to save a buffer
         */
        ArrayList pasteBuffer = pasteBuffers.get(port);
        if (pasteBuffer == null) {
            pasteBuffer = new ArrayList();
            pasteBuffers.put(port, pasteBuffer);
        }
        System.out.println("adding to " + port.kernelId + " pasteBuffer = "
                + construction.substring(0, Math.min(30, construction.length())));
        pasteBuffer.add(construction);

        /**
         * For creating the icon we need to load the construction in a new
         * sandbox
         */
        final Main mp = Main.getApi(Main.startKernel());

        mp.loadConstruction(new StringReader(construction));
        if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) {
            mp.deselectAll();
        }
        // A 64 by 48 icon, the same size that MakeButtonFromClipboard previews.
        icon = mp.getConstructionAsEuclideanImage(64, 48, true);
        label = mp.getConstructionText();
        tooltip = mp.getConstructionName();

        System.out.println("Dispatcher used for Button " + mp.getKernel());
        mp.shutdown();

        // schedule a view update
        de.telnetec.Application.scheduler.submit((Command) new ViewUpdateCommand(this));
    }

    @Override
    public Class getArgumentType() {
        return String.class;
    }

    /**
     * Creates a button for this action.
     * 
     * @param inToolbar
     *            whether the button triggers this action when pressed
     */
    @Override
    public JComponent createComponent(final boolean inToolbar) {
        final AbstractButton res = ComponentFactory.createImageButton(construction, icon);

        // Outside a toolbar the button is only displayed and does not trigger this action.
        if (inToolbar) {
            res.addActionListener(this);
        }

        if (tooltip != null) {
            String tip = Localizer.translate(tooltip);
            // A translation ending in ".tooltip" counts as missing, so the raw tooltip is shown.
            if (tip.endsWith(".tooltip")) {
                tip = tooltip;
            }
            res.setToolTipText(tip);
        }
        return res;
    }

    /**
     * Called to execute the action. In this case, pastes the stored
     * construction into the port.
     */
    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
        // The selection is cleared before the macro is pasted.
        port.resetSelection();
        port.unselectAll();

        final String macro = construction;

        MessageFormatter.runMacro(port, macro, false, new Hashtable());

        port.registerPort(eventPort);
        // After pasting, the geometry is recomputed and marked modified.
        port.geometry.recompute();
        port.geometry.modified = true;
        port.removeAllPorts();

        /* close log of last action and open new one */
        port.actionLog.startNewAction((Repaint) null);
    }

    /**
     * Returns whether this action has an icon for use on a button.
     * 
     * @see de.telnetec.actions.CindyAction#hasIcon()
     */
    @Override
    public boolean hasIcon() {
        return true;
    }

    /**
     * Returns this action's icon. Depending on the parameter, the hover
     * variant of the icon is returned.
     * 
     * @see de.telnetec.actions.CindyAction#getIcon(boolean)
     */
    @Override
    public Image getIcon(final boolean big) {
        if (big) {
            return ResourceImage.withOnOverlay(icon);
        } else {
            return ResourceImage.withOffOverlay(icon);
        }
    }

    @Override
    public String getDescription() {
        return MessageFormatter.describe(construction);
    }

}
