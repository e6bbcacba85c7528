/*
 * Callbacks for an activity that starts, updates and ends, each receiving an event stamped with
 * its creation time.
 */
package scribble;

public interface TimedEventListener {
    public void onStart(TimedEvent evt);
    public void onUpdate(TimedEvent evt);
    public void onEnd(TimedEvent evt);    
}
