/*
 * Supplies the image stroke pool with new, uninitialised PooledImageElement instances whenever it
 * must create one.
 */
package de.telnetec.ports;

import scribble.ObjectFactory;
import scribble.Stroke2;

class ImageElementFactory
implements ObjectFactory {
    ImageElementFactory() {
    }

    @Override
    public Stroke2 create() {
        return new PooledImageElement();
    }
}
