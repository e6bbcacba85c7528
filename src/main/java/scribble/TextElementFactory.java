/*
 * Creates new TextElement instances for TextElement's static pool.
 */
package scribble;

class TextElementFactory implements ObjectFactory {
    @Override
    public Stroke2 create() {
        return new TextElement();
    }
}
