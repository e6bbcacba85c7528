/*
 * Lets inspector targets read a ValueSlider's integer model, as a double through getDouble or
 * unchanged through getInt.
 */
package scribble;

import de.telnetec.inspector.AttributeValue;

class SliderAccessor extends AttributeValue {
    final ValueSlider slider;
    SliderAccessor(ValueSlider valueSlider) {
        slider=valueSlider;
    }

    public double getDouble() {        
        return slider.value.getValue();
    }

    public int getInt() {        
        return slider.value.getValue();
    }    
}
