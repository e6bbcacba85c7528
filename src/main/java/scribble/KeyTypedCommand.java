/*
 * A pooled command that hands one string, with its offset, alignment, italic and bold flags and
 * font family, to the renderer's styled text call when drawn; copy and copyFrom carry all seven
 * values over.
 */
package scribble;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a string in a given font family and style, at a position relative to the
 * text anchor.
 */
public class KeyTypedCommand extends Stroke2 {

    public static final int TYPE = 17;

    private String text;
    private double x, y;
    private int alignment;
    private boolean italic, bold;
    private String family;

    private static final ObjectPool2 pool = new ObjectPool2(KeyTypedCommand::new);

    /**
     * Takes an instance from the shared pool and fills all seven values, so nothing from an
     * earlier use of that instance survives.
     */
    public static KeyTypedCommand obtain(String text, double x, double y, int alignment, boolean italic,
                                         boolean bold, String family) {
        KeyTypedCommand kc = (KeyTypedCommand) pool.obtain();
        kc.set(text, x, y, alignment, italic, bold, family);
        return kc;
    }

    public void set(String text, double x, double y, int alignment, boolean italic, boolean bold, String family) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.alignment = alignment;
        this.italic = italic;
        this.bold = bold;
        this.family = family;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawStyledText(graphics, text, x, y, alignment, italic, bold, family);
    }

    @Override
    public Stroke2 copy() {
        return obtain(text, x, y, alignment, italic, bold, family);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // This cast throws a ClassCastException unless other is a KeyTypedCommand.
        KeyTypedCommand o = (KeyTypedCommand) other;
        set(o.text, o.x, o.y, o.alignment, o.italic, o.bold, o.family);
    }

    @Override
    public void recycle() {
        // Unlike the element commands, nothing is cleared before release; the text and family stay
        // referenced until the next set.
        pool.release(this);
    }
}
