package de.telnetec.comm;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Dispatched when an action of the menus or tool bars is triggered while capture is on.
 */
public class CindyActionEvent extends CinderellaEvent {

  private final CindyAction action;
  private final boolean extended;
  private final ViewPort view;

  public CindyActionEvent(Dispatcher source, CindyAction action, boolean extended, ViewPort view) {
    super(source);
    this.type = "action";
    this.action = action;
    this.extended = extended;
    this.view = view;
  }

  public CindyAction getAction() {
    return action;
  }

  public boolean isExtended() {
    return extended;
  }

  public ViewPort getView() {
    return view;
  }
}
