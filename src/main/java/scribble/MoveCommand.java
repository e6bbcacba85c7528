/*
 * A pooled command that hands one string, its offset from the text anchor and its alignment to the
 * renderer's plain text call when drawn; KeyTypedCommand is the variant that adds font family and
 * style.
 */
package scribble;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a string at a position relative to the text anchor, aligned left (0),
 * centred (1) or right (2).
 */
public class MoveCommand extends Stroke2 {

    public static final int TYPE = 15;

    private String text;
    private double x, y;
    private int alignment;

    private static final ObjectPool2 pool = new ObjectPool2(MoveCommand::new);

    /**
     * Takes an instance from the shared pool and overwrites all four values.
     */
    public static MoveCommand obtain(String text, double x, double y, int alignment) {
        MoveCommand mc = (MoveCommand) pool.obtain();
        mc.set(text, x, y, alignment);
        return mc;
    }

    public void set(String text, double x, double y, int alignment) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.alignment = alignment;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        renderer.drawText(graphics, text, x, y, alignment);
    }

    @Override
    public Stroke2 copy() {
        return obtain(text, x, y, alignment);
    }

    @Override
    public int getType() {
        // Every instance returns the fixed code 15, whereas the multi-kind commands return their
        // stored type.
        return TYPE;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // This cast throws a ClassCastException unless other is a MoveCommand.
        MoveCommand o = (MoveCommand) other;
        set(o.text, o.x, o.y, o.alignment);
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
