/*
 * Creates new MarkerElement instances for MarkerElement's static pool.
 */
package scribble;

class MarkerElementFactory implements ObjectFactory {
    @Override
    public Stroke2 create() {
        return new MarkerElement();
    }
}
