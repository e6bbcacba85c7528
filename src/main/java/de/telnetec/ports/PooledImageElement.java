/*
 * A reusable image stroke that the renderer draws in one of three modes. Instances come from a
 * static pool through obtain, which acquires one and fills it with init. recycle drops the image
 * reference and hands the instance back to the pool.
 */
package de.telnetec.ports;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Vec;
import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PooledImageElement extends Stroke2 {
    public static final int TYPE_ID = 28;
    private BufferedImage image;

    @Override
    public int getType() {
        return TYPE_ID;
    }

    public static final int MODE_POSITIONED = 1;
    public static final int MODE_ALIGNED = 2;
    public static final int MODE_PLAIN = 3;
    private int drawMode;
    /**
     * Owned by this element; init writes into it through set rather than replacing it.
     */
    private Vec position = new Vec(0.0, 0.0, 0.0);
    /**
     * Held by reference and not copied.
     */
    private AffineMatrix transform;
    private int extra;
    private static ObjectPool2 pool = new ObjectPool2(new ImageElementFactory(), 5, 2000);

    @Override
    public void draw(Graphics2D graphics, Renderer renderer) {
        // Modes 1 to 3 match MODE_POSITIONED, MODE_ALIGNED and MODE_PLAIN, and any other value
        // draws nothing. The plain mode ignores position.
        switch (this.drawMode) {
            case 1:
                renderer.drawImagePositioned(this.image, this.position, graphics, this.transform);
                break;
            case 2:
                renderer.drawImageAligned(this.image, this.position, graphics, this.transform);
                break;
            case 3:
                renderer.drawImagePlain(this.image, graphics, this.transform);
        }
    }

    @Override
    public void recycle() {
        // The image is dropped before release, so a pooled instance does not keep it reachable.
        this.image = null;
        pool.release(this);
    }

    @Override
    public Stroke2 copy() {
        // The copy is taken from the pool, not constructed, and is then refilled by copyFrom.
        PooledImageElement element = PooledImageElement.obtain(this.position, this.image, this.drawMode, this.transform);
        element.copyFrom(this);
        return element;
    }

    @Override
    public void copyFrom(Stroke2 stroke) {
        PooledImageElement element = (PooledImageElement)stroke;
        // Position, image and mode come from the source, while the transform argument is this
        // element's own, so its transform stays as it was.
        this.init(element.position, element.image, element.drawMode, this.transform);
    }

    public void init(Vec position, BufferedImage image, int drawMode, AffineMatrix transform) {
        this.transform = transform;
        this.position.set(position);
        this.drawMode = drawMode;
        this.image = image;
    }

    /**
     * The result of acquire is cast to this type, which relies on the pool having been built with
     * ImageElementFactory.
     */
    public static PooledImageElement obtain(Vec position, BufferedImage image, int drawMode, AffineMatrix transform) {
        PooledImageElement imageElement = (PooledImageElement)pool.acquire();
        imageElement.init(position, image, drawMode, transform);
        return imageElement;
    }

    /** The name the draw buffer reuses a pooled stroke by. */
    public void set(Vec position, BufferedImage image, int drawMode, AffineMatrix transform) {
        init(position, image, drawMode, transform);
    }
}
