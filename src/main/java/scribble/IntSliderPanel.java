/*
 * A row of radio buttons, one for each integer from min to max, bound to one IntModel and offered
 * to the inspector as an Inspectable2. Values from outside arrive through setValue. Model changes
 * reach update as an Observer, which passes them on to the registered FontTargets through the
 * SliderValue wrapper unless the change came from setValue.
 */
package scribble;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.EasyLayout;

import java.awt.Container;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class IntSliderPanel extends Container implements Inspectable2, Observer {

    de.telnetec.toolkit.IntModel toolkit;

    private Vector<de.telnetec.inspector.FontTarget> listeners = new Vector<>();

    /**
     * Set while setValue writes the model, so update does not send that change back to the
     * listeners.
     */
    private boolean updating;

    /**
     * A null value is stored as Integer.MAX_VALUE, which SliderValue reports as unbounded.
     */
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    private AttributeValue model = new SliderValue(this);

    public IntSliderPanel(String name, int min, int max) {
	setLayout(new EasyLayout(0));

	this.toolkit = new de.telnetec.toolkit.IntModel(name, 0);

	// Buttons for min to max-1 use one constraint, and the max button uses another; if min >= max,
	// only the max button is added.
	for (int i = min; i < max; i++) {
	    add("*c", de.telnetec.toolkit.ComponentFactory.createRadioButton(toolkit, i));
	}
	add("c*n", de.telnetec.toolkit.ComponentFactory.createRadioButton(toolkit, max));

	toolkit.addObserver(this);
    }

    @Override
    public void addListener(FontTarget target) {
	listeners.add(target);
    }

    @Override
    public void setValue(Object value) {
	updating = true;
	if (value == null) {
	    toolkit.setValue(NO_LIMIT);
	}
	else {
	    toolkit.setValue(((Integer)value).intValue());
	}
	updating = false;
    }

    @Override
    public void update(Observable o, Object arg) {
	if (!updating) {
	    for (FontTarget target : listeners) {
		target.valueChanged(model, false, null);
	    }
	}
	// Repaints in both cases, including changes made by setValue.
	repaint();
    }

}
