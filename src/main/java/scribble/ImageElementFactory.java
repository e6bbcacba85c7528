/*
 * Creates new ImageElement instances for ImageElement's static pool.
 */
package scribble;

class ImageElementFactory implements ObjectFactory {
    @Override
    public Stroke2 create() {
        return new ImageElement();
    }
}
