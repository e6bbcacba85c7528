/*
 * A read-only inspector field that uses 11-point type. setValue shows the value's toString, or
 * empty text for null, and addTarget discards targets, so the label never reports changes.
 */
package scribble;

import java.awt.Font;

import javax.swing.JLabel;

import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;

public class LabelField extends JLabel
implements Inspectable2 {

	public LabelField(String text) {
		super();
		setFont(new Font(getFont().getName(), Font.PLAIN, 11));
		setText(text);
	}

	public void setBold(boolean bold) {
		setFont(new Font(getFont().getName(), bold ? Font.BOLD : Font.PLAIN, 11));
	}

	public void addTarget(FontTarget ct) {
	}

	public void setValue(Object value) {
		if(value==null)
			setText("");
		else
			setText(value.toString());
	}
}
