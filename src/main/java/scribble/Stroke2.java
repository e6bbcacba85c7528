package scribble;

import java.awt.Graphics2D;

import de.telnetec.ports.Renderer;

/**
 * Abstract drawing instruction that is replayed onto a {@link Renderer}.
 * Each stroke has a kind (one of the kind constants below); strokes can be
 * chained through {@link #next}, and subclasses may take their instances
 * from an object pool.
 */
public abstract class Stroke2 {

	/**
	 * Kind codes returned by getType. All values are distinct. Pooled subclasses switch on them in
	 * draw and throw IllegalStateException for a kind without a case, so a new code needs a
	 * matching case there.
	 */
	public static final int POINT = 100;
	public static final int LINE = 101;
	public static final int MOVE_TO = 102;
	public static final int FILL_COLOR = 103;
	public static final int TEXT_COLOR = 104;
	public static final int POINT_COLOR = 105;
	public static final int POINT_BORDER_COLOR = 106;
	public static final int LINE_COLOR = 107;
	public static final int ORIGIN = 108;
	public static final int ABS_POINT = 109;
	public static final int FILLED_ABS_RECT = 110;
	public static final int LINE_BORDER_COLOR = 111;
	public static final int CIRCLE = 112;
	public static final int FILLED_CIRCLE = 113;
	public static final int LINE_MARK = 114;
	public static final int CLEAR_STACKS = 200;
	public static final int GRESTORE = 201;
	public static final int GSAVE = 202;
	public static final int RESET = 203;
	public static final int ALPHA = 300;
	public static final int POINT_BORDER = 301;
	public static final int LINE_SIZE = 302;
	public static final int POINT_SIZE = 303;
	public static final int TEXT_SIZE = 304;
	public static final int LINE_DASH = 305;
	public static final int LINE_BORDER = 306;
	public static final int DASH_TYPE = 307;
	public static final int DASH_ARRAY = 308;
	public static final int INTERPOLATION = 309;
	public static final int KIND_400 = 400;
	public static final int KIND_401 = 401;
	public static final int MARK = 500;
	public static final int KIND_501 = 501;
	public static final int HANDLE = 502;
	public static final int LINE_WITH_LISTENER = 600;
	public static final int KIND_602 = 602;
	public static final int KIND_603 = 603;
	public static final int KIND_700 = 700;
	public static final int KIND_701 = 701;
	public static final int KIND_702 = 702;
	public static final int KIND_703 = 703;
	public static final int KIND_800 = 800;

	/**
	 * The two-digit codes form a separate set from the hundreds-grouped codes above. They must
	 * still not collide with any other code, since getType alone tells strokes apart.
	 */
	public static final int FILLED_POLYGON = 6;
	public static final int POLYGON = 44;

  public static final int KIND_14 = 14;

	public static final int KIND_15 = 15;
	public static final int KIND_16 = 16;
	public static final int KIND_17 = 17;

	public static final int KIND_23 = 23;
	public static final int TRANSFORM = 24;
	public static final int ABS_SEGMENT = 25;
	public static final int ABS_RECT = 27;
	public static final int KIND_28 = 28;
	public static final int KIND_29 = 29;
	public static final int KIND_30 = 30;

	public static final int KIND_33 = 33;
	public static final int BASIS = 34;
	public static final int KIND_35 = 35;
	public static final int KIND_36 = 36;

	public static final int POLYGON_CLIP = 40;
	public static final int SHAPE = 41;
	public static final int FILLED_SHAPE = 42;
	public static final int SHAPE_CLIP = 43;

	/**
	 * copy and copyFrom in the subclasses carry only drawing values, so parent and next are never
	 * copied and must be set by whoever builds the chain.
	 */
	Stroke2 parent;
	/**
	 * Links strokes into a chain. It is public and not managed by this class.
	 */
	public Stroke2 next;

	/**
	 * Render the stroke onto the output device.
	 * @param g Graphics2D to draw with
	 * @param renderer renderer that receives the instruction
	 */
	public abstract void draw(Graphics2D g, Renderer renderer);

	/**
	 * Release (if applicable) the stroke back into the memory pool. Subclasses
	 * should override this method if they use pooling assistance.
	 */
	public void recycle() {
	}

	/**
	 * Obtain a new copy of the stroke, optionally using pooling.
	 */
	public abstract Stroke2 copy();

	/**
	 * Get the type / kind of the stroke.
	 */
	public abstract int getType();

	/**
	 * Assign all attributes of the other stroke to this one.
	 */
	public abstract void copyFrom(Stroke2 other);
}
