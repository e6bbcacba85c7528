package de.telnetec.ports;

/**
 * The style of elements that were given none: the plain default values. Elements that still have
 * it are recognized by identity and write no style.
 */
public class DefaultStyle extends StyleAttributes {

	public static final DefaultStyle DEFAULT = new DefaultStyle();
}
