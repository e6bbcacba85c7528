/*
 * A pooled command that draws one of three point marks at a stored position, chosen by its type.
 * The owner listener is stored and carried through copies, but draw does not use it.
 */
package scribble;

import de.telnetec.api.InputListener;
import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Drawing command for a mark on a point of an element: a highlight ring (kind 500), a selection
 * dot (501) or a square handle (502).
 */
public class LabelElement extends Stroke2 {

    private int type;
    private final Vec position = new Vec(0, 0, 0);
    private InputListener owner;

    private static final ObjectPool2 pool = new ObjectPool2(LabelElement::new);

    /**
     * Only obtain and copyFrom set the type; set changes position and owner but keeps the kind.
     */
    public static LabelElement obtain(int type, Vec position, InputListener owner) {
        LabelElement le = (LabelElement) pool.obtain();
        le.type = type;
        le.set(position, owner);
        return le;
    }

    public void set(Vec position, InputListener owner) {
        this.position.assign(position);
        this.owner = owner;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        switch (type) {
            case MARK: renderer.drawPointHighlight(position, graphics); break;
            case KIND_501: renderer.drawPointSelection(position, graphics); break;
            case HANDLE: renderer.drawSquarePoint(graphics, position); break;
            // Because obtain accepts any int, a type other than the three marks fails here at draw
            // time.
            default: throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Stroke2 copy() {
        return obtain(type, position, owner);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        LabelElement o = (LabelElement) other;
        type = o.type;
        set(o.position, o.owner);
    }

    @Override
    public void recycle() {
        // Dropping the owner first keeps the pooled instance from holding on to the listener until
        // its next use.
        owner = null;
        pool.release(this);
    }
}
