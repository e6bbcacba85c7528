package scribble;

import java.awt.Graphics2D;

import de.telnetec.ports.Renderer;

/**
 * Abstract drawing instruction that is replayed onto a {@link Renderer}.
 * Each stroke has a kind (one of the KIND_ constants); strokes can be
 * chained through {@link #next}, and subclasses may take their instances
 * from an object pool.
 */
public abstract class Stroke2 {

	/**
	 * Kind codes returned by getType. All values are distinct. Pooled subclasses switch on them in
	 * draw and throw IllegalStateException for a kind without a case, so a new code needs a
	 * matching case there.
	 */
	public static final int KIND_100 = 100;
	public static final int KIND_101 = 101;
	public static final int KIND_102 = 102;
	public static final int KIND_103 = 103;
	public static final int KIND_104 = 104;
	public static final int KIND_105 = 105;
	public static final int KIND_106 = 106;
	public static final int KIND_107 = 107;
	public static final int KIND_108 = 108;
	public static final int KIND_109 = 109;
	public static final int KIND_110 = 110;
	public static final int KIND_111 = 111;
	public static final int KIND_112 = 112;
	public static final int KIND_113 = 113;
	public static final int KIND_114 = 114;
	public static final int KIND_200 = 200;
	public static final int KIND_201 = 201;
	public static final int KIND_202 = 202;
	public static final int KIND_203 = 203;
	public static final int KIND_300 = 300;
	public static final int KIND_301 = 301;
	public static final int KIND_302 = 302;
	public static final int KIND_303 = 303;
	public static final int KIND_304 = 304;
	public static final int KIND_305 = 305;
	public static final int KIND_306 = 306;
	public static final int KIND_307 = 307;
	public static final int KIND_308 = 308;
	public static final int KIND_309 = 309;
	public static final int KIND_400 = 400;
	public static final int KIND_401 = 401;
	public static final int KIND_500 = 500;
	public static final int KIND_501 = 501;
	public static final int KIND_502 = 502;
	public static final int KIND_600 = 600;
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
	public static final int KIND_6 = 6;
	public static final int KIND_44 = 44;

  public static final int KIND_14 = 14;

	public static final int KIND_15 = 15;
	public static final int KIND_16 = 16;
	public static final int KIND_17 = 17;

	public static final int KIND_23 = 23;
	public static final int KIND_24 = 24;
	public static final int KIND_25 = 25;
	public static final int KIND_27 = 27;
	public static final int KIND_28 = 28;
	public static final int KIND_29 = 29;
	public static final int KIND_30 = 30;

	public static final int KIND_33 = 33;
	public static final int KIND_34 = 34;
	public static final int KIND_35 = 35;
	public static final int KIND_36 = 36;

	public static final int KIND_40 = 40;
	public static final int KIND_41 = 41;
	public static final int KIND_42 = 42;
	public static final int KIND_43 = 43;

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
