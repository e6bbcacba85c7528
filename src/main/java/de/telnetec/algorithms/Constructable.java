package de.telnetec.algorithms;

/**
 * A transformation that is defined from a selection and draws its own icon.
 */
public interface Constructable extends Definable, Drawable {
}
