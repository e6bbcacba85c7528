/*
 * Holds one colour theme: twenty-two palette colours looked up by preference key with a given
 * default, then the selection, label (black), background and highlight colours in slots 22–25 of
 * colors, plus darkened and lightened copies of the palette. A mix factor is passed to each fade
 * or mix call. The named colour fields are the source: syncSpecialColors copies them into their
 * slots and into level and background. notifyChanged runs that copy before telling Observable
 * observers which event happened. The setters and setColor go through notifyChanged, while the
 * inspector path through setAttributeValue only syncs.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.BasicAttribute;

import java.awt.Color;
import java.util.Observer;
import java.util.Vector;

public class ColorTheme extends java.util.Observable implements de.telnetec.inspector.Inspectable {

    /**
     * Passed as the last argument to every ColorUtil fade and mix call in this class; it stays 0
     * until setMixFactor changes it.
     */
    public double mixFactor = 0;

    /**
     * The fading level and the background colour again, under the names the views read them by;
     * kept equal to mixFactor and backgroundColor.
     */
    public double level;

    public java.awt.Color background;

    /**
     * Field initializers run once per instance at construction, so a later change in preferences
     * does not reach an existing theme.
     */
    public java.awt.Color backgroundColor = Preferences.getColor("cinderella.defaults.background",
            ColorUtil.rgb(168, 176, 192));

    public java.awt.Color blackColor = Preferences.getColor("cinderella.defaults.black", Color.black);
    public java.awt.Color selectionColor = Preferences.getColor("cinderella.defaults.selectionColor", Color.white);
    public java.awt.Color highlightColor = Preferences.getColor("cinderella.defaults.highlightColor",
            ColorUtil.rgb(235, 247, 155));

    /**
     * Listed by getAttributes and matched by its name string in getAttributeValue and
     * setAttributeValue, so the name must equal the case labels there.
     */
    public de.telnetec.inspector.Attribute backgroundProperty = new BasicAttribute(6,
            41, 3, "background.color");
    public de.telnetec.inspector.Attribute selectionProperty = new BasicAttribute(6,
            41, 1, "selection.color");
    public de.telnetec.inspector.Attribute highlightProperty = new BasicAttribute(6,
            41, 2, "highlight.color");
    public de.telnetec.inspector.Attribute labelProperty = new BasicAttribute(6,
            41, 0, "label.color");

    /**
     * The static block assigns this to the very array object defaultPalette refers to, so a write
     * through either name shows in both.
     */
    public static final Color DEFAULT_COLORS[];

    /**
     * Evaluated once when the class loads. Entries 0–15 carry the "bright" keys and 16–21 the
     * "pastell" keys. The constructor copies only these 22 entries.
     */
    public static final Color defaultPalette[] = {
            Preferences.getColor("cinderella.color.bright.1", Color.white),
            Preferences.getColor("cinderella.color.bright.2", Color.black),
            Preferences.getColor("cinderella.color.bright.3", Color.red),
            Preferences.getColor("cinderella.color.bright.4", Color.blue),
            Preferences.getColor("cinderella.color.bright.5", Color.green),
            Preferences.getColor("cinderella.color.bright.6", Color.yellow),
            Preferences.getColor("cinderella.color.bright.7", Color.pink),
            Preferences.getColor("cinderella.color.bright.8", Color.cyan),
            Preferences.getColor("cinderella.color.bright.9", Color.orange),
            Preferences.getColor("cinderella.color.bright.10", new Color(25, 158, 78)),
            Preferences.getColor("cinderella.color.bright.11", new Color(183, 85, 0)),
            Preferences.getColor("cinderella.color.bright.12", new Color(119, 0, 183)),
            Preferences.getColor("cinderella.color.bright.13", new Color(255, 127, 0)),
            Preferences.getColor("cinderella.color.bright.14", new Color(3, 167, 188)),
            Preferences.getColor("cinderella.color.bright.15", new Color(193, 0, 0)),
            Preferences.getColor("cinderella.color.bright.16", Color.gray),
            Preferences.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)),
            Preferences.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)),
            Preferences.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)),
            Preferences.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)),
            Preferences.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)),
            Preferences.getColor("cinderella.color.pastell.22", new Color(255, 189, 119))
    };

    static {
        DEFAULT_COLORS = defaultPalette;
    }

    /**
     * The special slots follow the 22 palette entries: selection 22, black 23, background 24,
     * highlight 25. The arrays are sized SELECTION_INDEX + 4 = 26 to hold them.
     */
    public static final int SELECTION_INDEX = 22;

    /**
     * Same value as SELECTION_INDEX, so both names address slot 22.
     */
    public static final int SELECTION_ALIAS_INDEX = 22;

    public static final int BLACK_INDEX = 23;

    public static final int BACKGROUND_INDEX = 24;

    public static final int HIGHLIGHT_INDEX = 25;

    /**
     * Identity mapping over the 16 bright entries.
     */
    static final int BASE_INDICES[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

    /**
     * Keeps palette entries 0–8, puts the six pastel entries 16–21 where 9–14 would be, and ends
     * with entry 15; for example, position 9 maps to palette index 16.
     */
    public static final int MIXED_INDICES[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18, 19, 20, 21, 15 };

    public String name;

    /**
     * Indexed 0–25: palette copies in 0–21 and the special colours in 22–25, which
     * syncSpecialColors rewrites from the named fields.
     */
    public Color colors[];
    /**
     * Like lightColors, only entries 0–21 are filled, by the constructor.
     */
    public Color darkColors[];
    public Color lightColors[];

    private Vector<de.telnetec.inspector.Attribute> properties;

    /**
     * Stores the factor without any range check and notifies "MIXFACTOR".
     */
    public void setMixFactor(double d) {
        mixFactor = d;
        notifyChanged("MIXFACTOR");
    }

    public double getMixFactor() {
        return mixFactor;
    }

    /**
     * Returns the larger of mixFactor and d, and d on a tie. With mixFactor 0.3 and d 0.5 the
     * result is 0.5; with mixFactor 0.7 it is 0.7.
     */
    public double maxWithMixFactor(double d) {
        return mixFactor > d ? mixFactor : d;
    }

    /**
     * Syncs the slots first, so observers reading colors or level see the new value. setChanged is
     * needed because Observable.notifyObservers does nothing unless the changed flag is set.
     */
    public void notifyChanged(String s) {
        refreshColors();
        setChanged();
        notifyObservers(s);
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
    }

    /**
     * Same text that notifyColorTable sends as its event.
     */
    public static final String COLOR_TABLE_EVENT = "COLORTABLE";

    public void refreshColors() {
        syncSpecialColors();
    }

    /**
     * Each setter stores its field and notifies with its own event name; the matching slot in
     * colors is updated inside notifyChanged, not here.
     */
    public void setBackgroundColor(Color c) {
        backgroundColor = c;
        notifyChanged("BACKGROUND");
    }

    public void setSelectionColor(Color c) {
        selectionColor = c;
        notifyChanged("HIGHLIGHT");
    }

    public void setBlackColor(Color c) {
        blackColor = c;
        notifyChanged("BLACK");
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The mix methods read the named fields, not the slots, and hand one colour (two for the
     * Background variants) to ColorUtil together with mixQ and the current mixFactor.
     */
    public Color mixBlack(double mixQ) {
        return ColorUtil.fade(blackColor, mixQ, mixFactor);
    }

    public Color getBlackColor() {
        return blackColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public Color mixBlackBackground(double mixQ) {
        return ColorUtil.mix(blackColor, backgroundColor, mixQ, mixFactor);
    }

    public Color mixSelection(double mixQ) {
        return ColorUtil.fade(selectionColor, mixQ, mixFactor);
    }

    public Color mixSelectionBackground(double mixQ) {
        return ColorUtil.mix(selectionColor, backgroundColor, mixQ, mixFactor);
    }

    public Color mixBackground(double mixQ) {
        return ColorUtil.fade(backgroundColor, mixQ, mixFactor);
    }

    /**
     * Field initializers have already run here, so the special colours exist when
     * syncSpecialColors fills slots 22–25.
     */
    public ColorTheme() {
        colors = new Color[SELECTION_INDEX + 4];
        darkColors = new Color[SELECTION_INDEX + 4];
        lightColors = new Color[SELECTION_INDEX + 4];
        // The loop stops at SELECTION_INDEX, so slots 22–25 of darkColors and lightColors are
        // never set; only colors gets them, from syncSpecialColors.
        for (int i = 0; i < SELECTION_INDEX; i++) {
            colors[i] = defaultPalette[i];
            darkColors[i] = ColorUtil.blend(defaultPalette[i], Color.black, 0.7);
            lightColors[i] = ColorUtil.blend(defaultPalette[i], Color.white, 0.5);
        }
        syncSpecialColors();
    }

    /**
     * Must follow any change to a named colour or to mixFactor; without it colors[22..25], level
     * and background keep their earlier values.
     */
    public void syncSpecialColors() {
        level = mixFactor;
        background = backgroundColor;
        colors[BACKGROUND_INDEX] = backgroundColor;
        colors[BLACK_INDEX] = blackColor;
        colors[SELECTION_INDEX] = selectionColor;
        colors[HIGHLIGHT_INDEX] = highlightColor;
    }

    /**
     * Special indices go through the setters so the named field and its slot stay equal; these
     * always notify; HIGHLIGHT_INDEX goes through setHighlight. Palette slots notify only when the
     * color differs. Indices outside
     * 0–25 throw ArrayIndexOutOfBoundsException.
     */
    public void setColor(int i, Color c) {
        // Each special index notifies twice: first with the setter's own event, then with
        // "COLORTABLE".
        if (i == BACKGROUND_INDEX) {
            setBackgroundColor(c);
            notifyColorTable();
        } else if (i == SELECTION_INDEX) {
            setSelectionColor(c);
            notifyColorTable();
        } else if (i == BLACK_INDEX) {
            setBlackColor(c);
            notifyColorTable();
        } else if (i == HIGHLIGHT_INDEX) {
            setHighlight(c);
            notifyColorTable();
        } else if (!colors[i].equals(c)) {
            colors[i] = c;
            notifyColorTable();
        }
    }

    public void notifyColorTable() {
        notifyChanged("COLORTABLE");
    }

    public Color getColor(int i) {
        return colors[i];
    }

    public int getSelectionIndex() {
        return SELECTION_INDEX;
    }

    /**
     * Reads the slot, so for 22–25 it fades the special colour as it stood at the last sync.
     */
    public Color getMixedColor(int i, double mixQ) {
        return ColorUtil.fade(colors[i], mixQ, mixFactor);
    }

    /**
     * Starts true, so getThemedColor reads darkColors until setDarkMode(false) is called; changing
     * the flag sends no notification.
     */
    boolean darkMode = true;
    
    
    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isDarkTheme() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * In dark mode only indices 0–21 have entries; with dark mode off, any slot 0–25 of colors can
     * be used.
     */
    public Color getThemedColor(int i, double mixQ) {
        return ColorUtil.fade(darkMode ? darkColors[i] : colors[i], mixQ, mixFactor);
    }

    /**
     * Only indices 0–21 are filled in lightColors.
     */
    public Color getLightColor(int i, double mixQ) {
        return ColorUtil.fade(lightColors[i], mixQ, mixFactor);
    }

    public Color getBlackColorAlt() {
        return blackColor;
    }

    @Override
    public void setAttribute(StringPGPair attribute, StringPGPair value) {
        de.telnetec.inspector.AttributeUtil.setAttribute(this, attribute, value);
    }

    @Override
    public void setAttribute(String attribute, String value) {
        de.telnetec.inspector.AttributeUtil.setAttribute(this, attribute, value);
    }

    /**
     * The label attribute maps to blackColor. An unknown name throws AttributeException carrying a
     * null value.
     */
    @Override
    public Object getAttributeValue(de.telnetec.inspector.Attribute a) throws de.telnetec.inspector.AttributeException {
        switch (a.getName()) {
        case "background.color":
            return backgroundColor;
        case "selection.color":
            return selectionColor;
        case "label.color":
            return blackColor;
        case "highlight.color":
            return highlightColor;
        default:
            throw new de.telnetec.inspector.AttributeException(this, a, null);
        }
    }

    /**
     * Updates the field and its slot through syncSpecialColors but, unlike the setters, sends no
     * observer event. An unknown name throws with the given value.
     */
    @Override
    public void setAttributeValue(de.telnetec.inspector.Attribute a, de.telnetec.inspector.AttributeValue g)
            throws de.telnetec.inspector.AttributeException {
        switch (a.getName()) {
        case "background.color":

            backgroundColor = g.getColor();
            syncSpecialColors();
            break;
        case "selection.color":
            selectionColor = g.getColor();
            syncSpecialColors();
            break;
        case "label.color":
            blackColor = g.getColor();
            syncSpecialColors();
            break;
        case "highlight.color":
            highlightColor = g.getColor();
            syncSpecialColors();
            break;
        default:
            throw new de.telnetec.inspector.AttributeException(this, a, g);
        }
    }

    @Override
    public Vector<de.telnetec.inspector.Attribute> getAttributes() {
        // Built on the first call and cached; later calls return the same Vector, in the order
        // background, selection, highlight, label.
        if (properties == null) {
            properties = new Vector<>();
            properties.add(backgroundProperty);
            properties.add(selectionProperty);
            properties.add(highlightProperty);
            properties.add(labelProperty);
        }
        return properties;
    }

    @Override
    public de.telnetec.inspector.Inspectable[] getChildren() {
        return NO_CHILDREN;
    }

    @Override
    public void addGeometryListener(de.telnetec.geometry.GeometryListener l) {
    }

    @Override
    public void removeGeometryListener(de.telnetec.geometry.GeometryListener l) {
    }

    // The members above under the names the views use: shades are the label colour at an
    // opacity, lightened ones the background colour.

    public Color getShade(double q) {
        return mixBlack(q);
    }

    public Color tint(double q) {
        return mixBlack(q);
    }

    /**
     * Fades the label colour, whereas getShadeColor() without an argument returns the background
     * colour.
     */
    public Color getShadeColor(double q) {
        return mixBlack(q);
    }

    public Color getDarker(double q) {
        return mixBlack(q);
    }

    public Color darker(double q) {
        return mixBlack(q);
    }

    public Color darken(double q) {
        return mixBlack(q);
    }

    public Color fade(double q) {
        return mixBlack(q);
    }

    public Color foreground(double q) {
        return mixBlack(q);
    }

    public Color getTranslucentColor(double q) {
        return mixBlack(q);
    }

    public Color getFillColor(double q) {
        return mixBlack(q);
    }

    public Color getColorWithAlpha(double q) {
        return mixBlack(q);
    }

    /**
     * lighter and background(q) fade the background colour, not the label colour.
     */
    public Color lighter(double q) {
        return mixBackground(q);
    }

    public Color background(double q) {
        return mixBackground(q);
    }

    public Color getTranslucentHighlightColor(double q) {
        return ColorUtil.fade(highlightColor, q, mixFactor);
    }

    public Color foreground() {
        return blackColor;
    }

    public Color textColor() {
        return blackColor;
    }

    public Color getTextColor() {
        return blackColor;
    }

    /**
     * The colour a view's area is filled with.
     */
    public Color getBaseColor() {
        return backgroundColor;
    }

    /**
     * Returns the label colour, whereas getBaseColor returns the background colour.
     */
    public Color base() {
        return blackColor;
    }

    public Color getDarkColor() {
        return blackColor;
    }

    public Color getOutlineColor() {
        return blackColor;
    }

    public Color getOutlineColor(double mixQ) {
        return mixBlack(mixQ);
    }

    public Color getBorderColor() {
        return blackColor;
    }

    public Color getColor() {
        return blackColor;
    }

    public Color getColor(double mixQ) {
        return mixBlack(mixQ);
    }

    public Color getColor(int i, double mixQ) {
        return getMixedColor(i, mixQ);
    }

    public Color getBlack() {
        return blackColor;
    }

    public Color getTint() {
        return backgroundColor;
    }

    public Color getShadeColor() {
        return backgroundColor;
    }

    public Color getFadeColor() {
        return backgroundColor;
    }

    public Color getBackground() {
        return backgroundColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public Color getHighlight() {
        return highlightColor;
    }

    /**
     * Returns the live array, not a copy: writing into it skips setColor and its notifications,
     * and syncSpecialColors overwrites slots 22–25.
     */
    public Color[] getPalette() {
        return colors;
    }

    public Color colorAt(int i) {
        return getColor(i);
    }

    /**
     * Sends "HIGHLIGHT", the same event name setSelectionColor uses.
     */
    public void setHighlight(Color c) {
        highlightColor = c;
        notifyChanged("HIGHLIGHT");
    }

    /**
     * setBlack and setBackground route through the setters, so observers are notified.
     */
    public void setBlack(Color c) {
        setBlackColor(c);
    }

    public void setBackground(Color c) {
        setBackgroundColor(c);
    }

    public double adjustAlpha(double d) {
        return maxWithMixFactor(d);
    }

    public Color getDefaultColor(int i, double mixQ) {
        return getMixedColor(i, mixQ);
    }

    /**
     * Returns the faded lightColors entry at i; highlightColor is not read.
     */
    public Color getHighlightColor(int i, double mixQ) {
        return getLightColor(i, mixQ);
    }

    /**
     * Depends on darkMode through getThemedColor.
     */
    public Color getMassColor(int i, double mixQ) {
        return getThemedColor(i, mixQ);
    }
}
