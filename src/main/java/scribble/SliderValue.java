/*
 * Gives the inspector an IntSliderPanel's current value, read live from the panel's IntModel, and
 * reports Integer.MAX_VALUE as unbounded.
 */
package scribble;

import de.telnetec.inspector.AttributeValue;

class SliderValue extends AttributeValue {

    final IntSliderPanel panel;

    SliderValue(IntSliderPanel panel) {
	this.panel = panel;
    }

    @Override
    public int currentValue() {
	return panel.toolkit.getValue();
    }

    @Override
    public boolean isUnbounded() {
	return panel.toolkit.getValue() == Integer.MAX_VALUE;
    }
}
