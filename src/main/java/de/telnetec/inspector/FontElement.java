package de.telnetec.inspector;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import scribble.ComboBoxField;

/**
 * A font family, picked from the favourite fonts; the last entry opens a chooser of all fonts.
 */
public class FontElement extends Attribute {

    public FontElement(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitFont(this);
    }

    /** The favourite font families; empty pieces stand for no entry. */
    public static String[] getFavoriteFonts() {
        return Preferences.getProperty("cinderella.fontfavorites", ";SansSerif;Serif;Monospaced;")
                .split(";", 0);
    }

    public static String[] getFontFamilies() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Lets the user pick any font family in a modal dialog, starting at current; the one confirmed
     * also becomes the first favourite. Answers the family last picked.
     */
    public static String chooseFont(String current) {
        final String[] chosen = { current };
        String[] families = getFontFamilies();
        JDialog dialog = new JDialog((Frame) null, Localizer.getString("otherfont"), true);
        ComboBoxField combo = new ComboBoxField(false);
        for (String family : families) {
            combo.appendItem(family);
        }
        int index = Arrays.asList(families).indexOf(current);
        combo.selectIndex(Math.max(index, 0));
        chosen[0] = (String) combo.getSelectedItem();
        combo.addActionListener(event -> chosen[0] = (String) combo.getSelectedItem());
        AbstractButton previous = ComponentFactory.createButton("<", null);
        previous.addActionListener(new PreviousItemListener(combo));
        AbstractButton next = ComponentFactory.createButton(">", null);
        next.addActionListener(new NextItemListener(combo));
        AbstractButton ok = ComponentFactory.createButton(Localizer.getString("ok"), null);
        ok.addActionListener(new AddFontFavoriteListener(chosen, dialog));
        dialog.getContentPane().setLayout(new FlowLayout());
        dialog.getContentPane().add(previous);
        dialog.getContentPane().add(combo);
        dialog.getContentPane().add(next);
        dialog.getContentPane().add(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return chosen[0];
    }
}
