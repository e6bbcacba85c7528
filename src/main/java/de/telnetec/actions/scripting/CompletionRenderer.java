package de.telnetec.actions.scripting;

import java.awt.Font;

import javax.swing.ListCellRenderer;

/**
 * Draws the entries of the completion list in the font of the editor.
 */
public interface CompletionRenderer extends ListCellRenderer<Object> {

	void setFont(Font font);
}
