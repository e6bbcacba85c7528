package de.telnetec.inspector;

import java.awt.Color;

/**
 * An attribute value that holds a plain object: text typed into a field or read from a file, or
 * an attribute's former value kept for undo. Numbers, truth values and colours are answered as
 * they are; anything else is read from its text.
 */
public class FontSetting extends AttributeValue {

    protected Object value;

    public FontSetting(Object value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return value instanceof Color ? "0x" + Integer.toHexString(((Color) value).getRGB() & 0xffffff)
                : String.valueOf(value);
    }

    @Override
    public int currentValue() {
        return value instanceof Number ? ((Number) value).intValue() : super.currentValue();
    }

    @Override
    public double doubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : super.doubleValue();
    }

    @Override
    public boolean booleanValue() {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : super.booleanValue();
    }

    @Override
    public Color getColor() {
        return value instanceof Color ? (Color) value : super.getColor();
    }

    @Override
    public boolean isInvalid() {
        return value == null;
    }
}
