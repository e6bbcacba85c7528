package scribble;

import java.util.ArrayList;

/**
 * The value changes of one move.
 */
public class ActionList extends ArrayList<ValueChange> {
  public Object copy() {
    ActionList copy = new ActionList();
    copy.addAll(this);
    return copy;
  }
}
