/*
 * Exposes a DoubleSlider's model to inspector targets. getDouble returns the current value, and
 * isInvalid reports whether it is NaN, the state DoubleSlider.setValue stores for null.
 */
package scribble;

import de.telnetec.inspector.AttributeValue;

class DoubleSliderAccessor extends AttributeValue {
    final DoubleSlider slider;
    
    DoubleSliderAccessor(DoubleSlider valueSlider) {
        slider = valueSlider;
    }

    public double getDouble() {
        return slider.value.getValue();
    }
    
    public boolean isInvalid(){
        System.out.println("is invalid value?");
        System.out.println("value.getValue() = " + slider.value.getValue());
        boolean b = Double.isNaN(slider.value.getValue());
        System.out.println("b = " + b);
        return b;
    }
}
