package de.telnetec.toolkit;

import de.telnetec.geometry.formula.ListValue;

import java.awt.Color;

/**
 * Colour arithmetic: blending, transparency and conversion from script values.
 */
public class ColorUtil {

	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public static final Color DEFAULT_TEXT_COLOR = Color.black;

	public static Color rgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	public static Color fromRgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	public static Color fromRgb(int r, int g, int b, double alpha) {
		return withAlpha(r, g, b, alpha);
	}

	private static int clamp(double v) {
		return (int) Math.round(Math.min(Math.max(v, 0.0), 255.0));
	}

	/**
	 * The colour at t of the way from a to b, alpha included.
	 */
	public static Color blend(Color a, Color b, double t) {
		return new Color(clamp(a.getRed() + (b.getRed() - a.getRed()) * t),
				clamp(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
				clamp(a.getBlue() + (b.getBlue() - a.getBlue()) * t),
				clamp(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * t));
	}

	public static Color blend(Color a, Color b) {
		return blend(a, b, 0.5);
	}

	public static Color darken(Color c, double t) {
		return blend(c, Color.black, t);
	}

	public static Color withAlpha(Color c, double alpha) {
		return withAlpha(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	public static Color withAlpha(int r, int g, int b, double alpha) {
		return new Color(r, g, b, clamp(alpha * 255.0));
	}

	public static Color mix(Color c, double alpha) {
		return withAlpha(c, alpha);
	}

	/**
	 * The colour drawn with opacity q, lowered further by the fading factor f.
	 */
	public static Color fade(Color c, double q, double f) {
		return withAlpha(c, c.getAlpha() / 255.0 * q * (1.0 - f));
	}

	/**
	 * What {@link #fade} gives when drawn over the background, as an opaque colour.
	 */
	public static Color mix(Color c, Color background, double q, double f) {
		return blend(background, c, q * (1.0 - f));
	}

	/**
	 * The colour of a script's [red, green, blue] list, each part from 0 to 1.
	 */
	public static Color toColor(ListValue rgb) {
		return new Color(clamp(rgb.getRed() * 255.0), clamp(rgb.getGreen() * 255.0), clamp(rgb.getBlue() * 255.0));
	}

	public static Color colorOf(ListValue rgb) {
		return toColor(rgb);
	}
}
