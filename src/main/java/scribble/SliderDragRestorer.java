/*
 * Remembers the slider value when a drag starts and, on the update fired at release, sends targets
 * a non-permanent notification carrying that starting value.
 */
package scribble;

class SliderDragRestorer implements TimedEventListener {
    final ValueSlider slider;
    private Object oldValue;
    
    SliderDragRestorer(ValueSlider valueSlider) {
        slider=valueSlider;
    }

    public void onStart(TimedEvent e) {
        oldValue = slider.getValue();
    }
    
    public void onUpdate(TimedEvent e) {        
        slider.notifyListeners(false, oldValue);
    }
    
    public void onEnd(TimedEvent e) {
    }    
}
