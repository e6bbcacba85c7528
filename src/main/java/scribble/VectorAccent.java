package scribble;

/**
 * The vector arrow set above its argument, as an accent.
 */
public class VectorAccent extends Accent {
}
