/*
 * Renders list cells for ToolbarSpec values with each value's label and colour, keeping the
 * default renderer's selection look. A String value is logged as an error and keeps the default
 * rendering of its text.
 */
package de.telnetec.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ToolbarCellRenderer extends DefaultListCellRenderer {
	
	ToolbarCellRenderer(ToolbarChooser tc) {
		chooser = tc;
	}
  public Component getListCellRendererComponent(
    JList list, Object value, int index, boolean sel, boolean fc) {

    JLabel c = (JLabel)super.getListCellRendererComponent(
                  list, value, index, sel, fc);
    
    if (value instanceof String) {
    	ToolbarChooser.logger.error("Stringdrag value = " + value);
        return c;
      }
    
      // Any value that is not a String is cast unchecked, so it must be a ToolbarSpec.
      ToolbarSpec ti = (ToolbarSpec)value;
      c.setText(ti.getLabel());
      c.setForeground(ti.getColor());
      return c;
  }
  final ToolbarChooser chooser;
}
