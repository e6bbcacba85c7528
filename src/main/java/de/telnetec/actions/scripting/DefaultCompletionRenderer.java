package de.telnetec.actions.scripting;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a completion entry as its HTML, highlighted when selected; other values, such as the
 * "no suggestions" line, as plain text.
 */
public class DefaultCompletionRenderer extends DefaultListCellRenderer implements CompletionRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof CompletionItem) {
			setText(((CompletionItem) value).toHtml(isSelected));
		}
		return this;
	}
}
