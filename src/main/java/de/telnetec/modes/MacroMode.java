/*
 * Tool mode that replays a stored construction as a macro on elements the user picks. setArgument
 * loads the construction text into a separate kernel to get the button image, label, tooltip and
 * visible elements; those elements become the templates to match. Each press looks for an element
 * under the cursor that passes an ElementFilter for the next template. Once every template has a
 * pick, template labels are mapped to the picked labels and MessageFormatter applies the macro.
 * Each construction text is also recorded per dispatcher in a static map that
 * dynamicLegalParameters reads.
 */
package de.telnetec.modes;

import de.telnetec.actions.CustomizeToolbar;
import de.telnetec.api.Main;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class MacroMode extends Mode {
    private static final Logger logger = Logger.getLogger("de.telnetec.modes.MacroMode");

    private String constructionText;

    /**
     * Shared by all instances: every setArgument call appends its text under its dispatcher, so a
     * text set twice is listed twice.
     */
    private static HashMap<Dispatcher, ArrayList<String>> macrosByParameters = new HashMap<Dispatcher, ArrayList<String>>();

    private BufferedImage image;
    private String label;
    private String tooltip;
    private ArrayList<PGElement> elements;

    @Override
    public String getSignature() {
        return "modes.MacroMode(" + MessageFormatter.quote(constructionText) + ")";
    }

    @Load
    public static String[] legalParameters() {
        return CustomizeToolbar.emptyParameters;
    }

    @Load
    public static String[] dynamicLegalParameters(Dispatcher port) {
        // Returns null, not an empty array, when no macro has been registered for the dispatcher.
        ArrayList list = macrosByParameters.get(port);
        if (list == null)
            return null;

        String[] words = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            words[i] = (String) list.get(i);
        }
        return words;
    }

    @Override
    public String getMenuName() {
        return "Macro";
    }
    @Override
    public String getItemName() {
        return label;
    }

    @Override
    public Class getArgumentType() {
        return String.class;
    }
    @Override
    public void setArgument(Object arg) {
        constructionText = (String) arg;

        // Keyed by the inherited port; a HashMap also accepts a null key, so texts set before a
        // port is bound are grouped under null.
        ArrayList list = (ArrayList) macrosByParameters.get(port);
        if (list == null) {
            list = new ArrayList();
            macrosByParameters.put(port, list);
        }
        list.add(constructionText);

        // A kernel is started only to read the construction and is shut down once the image, texts
        // and elements have been taken from it.
        Main api = Main.getApi(Main.startKernel());
        api.loadConstruction(new StringReader(constructionText));
        // Unless the preference is on, everything is deselected before the 64 by 48 image is made.
        if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false)) {
            api.deselectAll();
        }
        image = api.getConstructionAsEuclideanImage(64, 48, true);
        label = api.getConstructionText();
        tooltip = api.getConstructionName();
        // The order of this list fixes the order in which the user must pick elements.
        elements = api.getVisibleElements();
        api.shutdown();
    }

    @Override
    public void reset() {
        pickedTargets = new ArrayList<ElementPort>();
    }

    /**
     * Parallel to elements: index i holds the pick for template i. The field is null until reset
     * runs.
     */
    ArrayList<ElementPort> pickedTargets;
    private Point point = new Point(); // space for point conversions

    @Override
    public void onPress(MouseEvent evt, Vec point, final ViewPort view) {
        // When every template already has a pick, a further press starts over.
        if (elements.size() <= pickedTargets.size()) {
            reset();
            return;
        }

        // The next template sits at the index equal to the number of picks so far; with 3
        // templates and 1 pick, the press looks for an element like elements.get(1).
        final PGElement current = elements.get(pickedTargets.size());
        ElementFilter filter = new ElementFilter(this, current);
        // The press is converted into the reused pixel point because the hit search takes pixel
        // coordinates.
        view.mapVecToPixel(point, this.point);
        ElementPort hit = view.findElementByType(filter, this.point.x, this.point.y);
        if (hit != null) {
            pickedTargets.add(hit);
            if (pickedTargets.size() == elements.size()) {
                // apply the macro:
                Hashtable hashtable = new Hashtable();
                for (int i = 0; i < elements.size(); i++) {
                    PGElement e1 = elements.get(i);
                    PGElement element = pickedTargets.get(i).element;
                    hashtable.put(e1.label, element.label);
                }
                RedefinePoint.logHashtable(hashtable);

                MessageFormatter.applyMacro(port, constructionText, false, hashtable);
                port.actionLog.setRepaint((Repaint) null);
                port.removeAllPorts();
                // After the picks are cleared, the step message below points back at the first
                // template.
                pickedTargets.clear();
            }
            // The step number is one-based: with 2 of 3 templates picked the message reads Step 3
            // of 3.
            PGElement next = elements.get(pickedTargets.size());
            port.sendMessage("Step " + (pickedTargets.size() + 1) + " of " + elements.size() + ": Select " + next.algorithm.getTypeName());
        }
    }

    @Override
    public boolean hasIcon() {
        return true;
    }

    /**
     * Needs fewer picks than templates, since the next template is read at the pick count.
     */
    public void showNextStep() {
        PGElement next = elements.get(pickedTargets.size());
        port.sendMessage("Step " + (pickedTargets.size() + 1) + " of " + elements.size() + ": Select " + next.algorithm.getTypeName());
    }

    @Override
    public Image getIcon(boolean selected) {
        if (selected) {
            return ResourceImage.createSelectedIcon(image);
        }
        return ResourceImage.createIcon(image);
    }

    /**
     * The button shows the construction image, while the label comes from the localizer by class
     * name.
     */
    @Override
    public JComponent createComponent(boolean showLabel) {
        AbstractButton button;
        String label = Localizer.getLabel(getClassName());

        if (this.image == null && label == null) {
            if (showLabel)
                button = ComponentFactory.createRadioButton(port.primaryMode, this);
            else
                button = ComponentFactory.createImageButton(label, this.image);
        } else {
            if (showLabel)
                button = ComponentFactory.createModeButton(port.primaryMode, this, label, this.image);
            else
                button = ComponentFactory.createImageButton(label, this.image);
        }

        // When the localizer gives back a text ending in .tooltip, the construction name is shown
        // instead.
        if (tooltip != null) {
            String tooltip1 = Localizer.getTooltip(tooltip);
            if (tooltip1.endsWith(".tooltip")) {
                tooltip1 = tooltip;
            }
            button.setToolTipText(tooltip1);
        }
        // A button labeled NONE is not shown, and null is returned.
        if (button.getLabel() != null && button.getLabel().equals("NONE"))
            return null;
        return button;
    }
}
