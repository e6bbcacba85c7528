package de.telnetec.images;

/**
 * Marks the package that the program's images lie in; they are loaded relative to it.
 */
public class ImageLoc {
}
