/*
 * Attribute value given to font targets by SwatchButton; its colour is read from the button's
 * background at the time getColor is called.
 */
package scribble;

import java.awt.Color;

class SwatchColorProvider extends de.telnetec.inspector.AttributeValue {
    final scribble.SwatchButton button;

    SwatchColorProvider(scribble.SwatchButton button) {
        this.button = button;
    }
    @Override
    public Color getColor() {
        return button.getBackground();
    }
}
