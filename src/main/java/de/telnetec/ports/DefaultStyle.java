package de.telnetec.ports;

/**
 * The style of elements that were given none: the plain default values. Elements that still have
 * it are recognized by identity and write no style.
 */
public class DefaultStyle extends StyleAttributes {

	/** StyleAttributes.DEFAULT_STYLE, set when StyleAttributes is loaded. */
	public static DefaultStyle DEFAULT;

	/** Colour 0, point size 3, line width 1, layer 0, solid, opaque, dotted, not scaled. */
	public DefaultStyle() {
		super(0, 3, 1, 0, 0, 1.0, true, false, 32);
	}
}
