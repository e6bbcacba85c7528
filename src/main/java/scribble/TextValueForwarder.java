/*
 * Adapts Swing document change notifications to the AWT text listener interface, so code written
 * for AWT text events can follow a Swing document. Insertions, removals and attribute changes all
 * become the same TEXT_VALUE_CHANGED event. The given component is the event source, not the
 * document.
 */
package scribble;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextValueForwarder implements DocumentListener {
    private final TextListener tl;
    private final Component src;

    public TextValueForwarder(TextListener tl, Component src) {
        this.tl=tl;
        this.src=src;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        tl.textValueChanged(new TextEvent(src, TextEvent.TEXT_VALUE_CHANGED));
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        tl.textValueChanged(new TextEvent(src, TextEvent.TEXT_VALUE_CHANGED));
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes are reported as value changes too, so the listener can fire
        // without any change to the text.
        tl.textValueChanged(new TextEvent(src, TextEvent.TEXT_VALUE_CHANGED));
    }
}
