package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/**
 * A toolbar spec for a pseudo item, the label of which is constructed from a text fragment and the file name of a document.
 * 
 *
 */
class PlaceholderItem extends ToolbarSpec {

    private String key;
    private Dispatcher document;
    public PlaceholderItem(String key) {
        this.key = key;
    }

    /**
     * The document is used only for the label; getPort still returns null.
     */
    public PlaceholderItem(String key, Dispatcher port) {
        this.key = key;
        this.document = port;
    }

    @Override
    public String getLabel() {
        // With a document whose fileName is x.cdy, the label is the translated key followed by "
        // x.cdy:".
        String label = Localizer.translate(key);
        if (document != null) {
            label += " " + document.fileName + ":";
        }
        return label;
    }

    @Override
    public Color getColor() {
        return Color.gray;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public boolean isVisible() {
        // A placeholder is never visible, selectable or checkable.
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Dispatcher getPort() {
        return null;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }
}
