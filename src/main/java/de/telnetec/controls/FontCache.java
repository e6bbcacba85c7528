/*
 * Static holder for the application's fonts and their metrics, loaded from Preferences. initFonts
 * fills every field, and it must run before any of them is read; until then the fonts and metrics
 * are null and the ascent and descent values are zero. Text, label and dialog fonts keep metrics
 * plus ascent and descent. The inspector fonts keep metrics only, and the two tiny fonts keep
 * neither.
 */
package de.telnetec.controls;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Holds the application's fonts, loaded from the preferences, together with
 * their metrics.
 * 
 *
 */
public class FontCache {

    /**
     * Private constructor, because the class only offers static members.
     */
    private FontCache() {
        ;
    }

    public static Font textFont;
    public static FontMetrics textMetrics;
    public static int textAscent, textDescent;
    public static Font labelFont;
    public static FontMetrics labelMetrics;
    public static int labelAscent, labelDescent;
    public static Font tinyFont;
    public static Font tiny2Font;
    public static Font inspectorFont;
    public static FontMetrics inspectorMetrics;
    public static Font inspectorBoldFont;
    public static FontMetrics inspectorBoldMetrics;
    public static Font dialogFont;
    public static FontMetrics dialogMetrics;
    public static int dialogAscent, dialogDescent;

    /**
     * Calling this again reloads every font from the current preferences and overwrites all the
     * fields, including metrics taken earlier.
     */
    public static void initFonts() {
        textFont = de.telnetec.controls.Preferences.getFont("cinderella.text.font");
        // Metrics come from the default Toolkit; ascent and descent are copied out once so callers
        // need not query the metrics each time.
        textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
        textAscent = textMetrics.getAscent();
        textDescent = textMetrics.getDescent();

        labelFont = de.telnetec.controls.Preferences.getFont("cinderella.label.font");
        labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
        labelAscent = labelMetrics.getAscent();
        labelDescent = labelMetrics.getDescent();

        tinyFont = Preferences.getFont("cinderella.tiny.font");
        tiny2Font = Preferences.getFont("cinderella.tiny2.font");

        inspectorFont = Preferences.getFont("cinderella.inspector.font");
        inspectorMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);

        inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
        inspectorBoldMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);

        dialogFont = Preferences.getFont("cinderella.dialog.font");
        dialogMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
        dialogAscent = dialogMetrics.getAscent();
        dialogDescent = dialogMetrics.getDescent();
    }

    /**
     * Computes metrics afresh on each call and stores nothing, unlike initFonts.
     */
    public static FontMetrics getFontMetrics(Font f) {
        return Toolkit.getDefaultToolkit().getFontMetrics(f);
    }
}
