/*
 * Event stamped with the wall-clock time in milliseconds at which it is created.
 */
package scribble;

import java.util.EventObject;

public class TimedEvent extends EventObject {
    /**
     * Public and assignable, so code holding the event can overwrite the creation time.
     */
    public long timestamp;

    public TimedEvent(Object source) {
        super(source);
        timestamp=System.currentTimeMillis();
    }
}
