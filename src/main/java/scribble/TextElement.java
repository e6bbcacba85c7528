/*
 * Pooled drawing command that holds an anchor, a string, a font size, bold and italic flags and a
 * font family, and passes them to Renderer.drawText when drawn. create takes a pooled instance and
 * fills it through init, and recycle returns it. obtain and set take italic before bold and
 * reorder the flags into init's order, so callers must match the order of the method they use.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

public class TextElement extends Stroke2 {
    /**
     * Value reported by getType.
     */
    public static final int TYPE = 16;

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * No initializer, so null until the first init.
     */
    private String fontFamily;


    /**
     * anchor keeps its own Vec, filled through assign. The other defaults only apply before the
     * first init.
     */
    private Vec anchor = new Vec(0, 0, 0);
    private String text = "";
    private double fontSize = 12;
    private boolean bold = false;
    private boolean italic = false;

    @Override
    public void recycle() {
        pool.release(this);
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawText(graphics, anchor, text, fontSize, bold, italic, fontFamily);
    }

    private static ObjectPool2 pool = new ObjectPool2(new TextElementFactory());

    public static TextElement create(Vec anchor, String text, double fontSize, boolean bold, boolean italic, String fontFamily) {
        TextElement te = (TextElement) pool.obtain();
        // init sets all six fields, so values from an earlier pooled use do not carry over.
        te.init(anchor, text, fontSize, bold, italic, fontFamily);
        return te;
    }

    /** create and init under the names that DrawBuffer uses, which pass italic before bold. */
    public static TextElement obtain(Vec anchor, String text, double fontSize, boolean italic, boolean bold, String fontFamily) {
        return create(anchor, text, fontSize, bold, italic, fontFamily);
    }

    /**
     * Uses obtain's italic-then-bold argument order, not init's.
     */
    public void set(Vec anchor, String text, double fontSize, boolean italic, boolean bold, String fontFamily) {
        init(anchor, text, fontSize, bold, italic, fontFamily);
    }

    public void init(Vec anchor, String text, double fontSize, boolean bold, boolean italic, String fontFamily) {
        this.fontFamily = fontFamily;
        this.anchor.assign(anchor);
        this.text = text;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public Stroke2 copy() {
        return create(anchor, text, fontSize, bold, italic, fontFamily);
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // Throws ClassCastException when other is not a TextElement.
        TextElement o = ((TextElement) other);
        init(o.anchor, o.text, o.fontSize, o.bold, o.italic, o.fontFamily);
    }
}
