/*
 * Pooled drawing command with no geometry. Its marker type picks one renderer state operation when
 * drawn (reset all, pop, push or reset) and is also its getType value. create fills the type on an
 * obtained instance, and recycle returns the instance to the pool.
 */
package scribble;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

public class MarkerElement extends Stroke2 {
    private int markerType;

    private static ObjectPool2 pool = new ObjectPool2(new MarkerElementFactory(), 5, 2000);

    public static MarkerElement create(int markerType) {
        MarkerElement me = (MarkerElement) pool.obtain();
        me.markerType = markerType;
        return me;
    }

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // create accepts any int, so an unrecognised type only fails here, at draw time.
        switch (markerType) {
            case CLEAR_STACKS:
                renderer.resetAll(graphics);
                break;
            case GRESTORE:
                renderer.popState(graphics);
                break;
            case GSAVE:
                renderer.pushState(graphics);
                break;
            case RESET:
                renderer.reset(graphics);
                break;
            default:
                throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Stroke2 copy() {
        return MarkerElement.create(markerType);
    }

    @Override
    public int getType() {
        return markerType;
    }

    @Override
    public void copyFrom(Stroke2 other) {
        // markerType is the only state, so there is nothing to copy. A different type throws
        // ClassCastException, as does a non-marker argument through the cast.
        if (((MarkerElement) other).markerType != markerType) throw new ClassCastException();
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
