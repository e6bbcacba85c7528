/*
 * Shows a colour attribute as a swatch and maps between colours and palette indices. combineValues
 * turns a common Integer value into its palette colour for display. handleValue goes the other way
 * for objects that store an Integer: it writes the index of the palette colour nearest to the
 * picked one, and returns false for objects that store something else.
 */
package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ColorTheme;

import java.awt.Color;
import java.util.Collection;

/**
 * A colour, shown as a swatch. Objects that keep a colour as an index into the palette get the
 * swatch's colour as the index of the nearest palette colour.
 */
public class ColorAttribute extends Attribute {

    public ColorAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    public ColorAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitColorSwatch(this);
    }

    @Override
    public Object combineValues(Collection<Inspectable> objects) {
        Object value = super.combineValues(objects);
        if (value instanceof Integer) {
            int index = ((Integer) value).intValue();
            // An index outside the palette, negative ones included, shows as no colour (null)
            // instead of failing.
            return index >= 0 && index < ColorTheme.defaultPalette.length
                    ? ColorTheme.defaultPalette[index] : null;
        }
        return value;
    }

    @Override
    public boolean handleValue(Dispatcher dispatcher, AttributeValue value, Inspectable object)
            throws PropertyException {
        if (!(object.getAttribute(this) instanceof Integer)) {
            return false;
        }
        // The index is wrapped in a FontSetting, whose currentValue answers the Integer as it is.
        object.setAttribute(this, new FontSetting(Integer.valueOf(paletteIndex(value.getColor()))));
        return true;
    }

    /** The index of the palette colour nearest to c. */
    static int paletteIndex(Color c) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < ColorTheme.defaultPalette.length; i++) {
            Color p = ColorTheme.defaultPalette[i];
            int dr = p.getRed() - c.getRed();
            int dg = p.getGreen() - c.getGreen();
            int db = p.getBlue() - c.getBlue();
            // Squared RGB distance: differences of 10, -3 and 0 give 109. The largest possible is
            // 3*255*255 = 195075, well within int range, and no square root is needed to compare.
            int distance = dr * dr + dg * dg + db * db;
            // The strict comparison keeps the earlier index on a tie, and an empty palette yields
            // 0.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
