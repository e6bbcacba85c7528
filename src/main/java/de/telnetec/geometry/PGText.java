/*
 * A text element whose text lives both in its own fields and in an EditableText algorithm. It
 * exposes currenttext and minwidth as formula ports 60 and 61 for reading and writing.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.EditableText;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Load;

import org.apache.log4j.Logger;

/**
 * A text element whose text is held by an editable text algorithm.
 */
public class PGText extends TextDockable {

	public static Logger log = Logger.getLogger("SetText");

	public PGText(de.telnetec.ports.Dispatcher ports) {
		super(ports);
	}

	@Override
	public int getTextWidth() {
		return de.telnetec.controls.FontCache.textMetrics.stringWidth(text);
	}

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visitText(this);
	}

	@Override
	public void setLabelText(String newText) {
		PGText.log.debug(newText);
		// Updates the field and both algorithm texts, then clears the algorithm's cache.
		text = newText;
		((EditableText) algorithm).setText(newText);
		((EditableText) algorithm).setSourceText(newText);
		algorithm.clearCache();
	}

	// port 60 is "currenttext", port 61 is "minwidth"
	@Override
	public void setFormulaValue(int portID, Expression value, Construction c) {
		if (portID == 60) {
			// A dirty value is ignored; otherwise its display string becomes both the label text
			// and the label name.
			if (!value.isDirty()) {
				String s = value.toDisplayString(dispatcher.observers);
				setLabelText(s);
				setLabelName(s);
			}
		} else if (portID == 61)
			setMinWidth((int) value.getAngle());
		else
			super.setFormulaValue(portID, value, c);
	}

	@Override
	@Load
	public void setWidth(Complex z) {
		// Fractional widths are truncated.
		setMinWidth((int) z.real);
		algorithm.clearCache();
	}

	@Override
	public int getPropertyType(String name) {
		if (name.equals("currenttext"))
			return 60;
		if (name.equals("minwidth"))
			return 61;
		return super.getPropertyType(name);
	}

	@Override
	public Expression getFormulaValue(int portID) {
		switch (portID) {
		case 60:
			// Reads labelName, which setFormulaValue sets together with the text.
			return makeStringFormula(labelName);
		case 61:
			return new Complex(getMinWidth());
		default:
			return super.getFormulaValue(portID);
		}
	}

}
