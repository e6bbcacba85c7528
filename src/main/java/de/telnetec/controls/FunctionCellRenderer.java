/*
 * Renders a function table cell as its icon and the label looked up by its class name, on top of
 * the default label's colours and borders.
 */
package de.telnetec.controls;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a function in a table cell by its icon and label.
 */
class FunctionCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		CindyFunction f = (CindyFunction) value;
		if (f != null) {
			// Without an icon the icon is cleared, since one renderer label is reused for every
			// cell.
			Image icon = f.hasIcon() ? f.getIcon(false) : null;
			setIcon(icon == null ? null : new ImageIcon(icon));
			setText(Localizer.getLabel(f.getClassName()));
		}
		return this;
	}
}
