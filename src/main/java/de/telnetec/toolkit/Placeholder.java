package de.telnetec.toolkit;

/**
 * The font chooser that an inspector shows for a font attribute, under the name the factory
 * creates it by; the same thing as {@link FontComboBox}.
 */
public class Placeholder extends FontComboBox {
}
