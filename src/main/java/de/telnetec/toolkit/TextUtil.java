package de.telnetec.toolkit;

/**
 * Shortens texts for display.
 */
public class TextUtil {

    /**
     * The text cut to at most max characters.
     */
    public static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }

    /**
     * The text cut to at most max characters, an ellipsis marking the cut.
     */
    public static String abbreviate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, Math.max(max - 3, 0)) + "...";
    }
}
