package scribble;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Creates jobs: the pooled commands of an {@link ObjectPool}, and, through {@link #create(
 * CindyAction, ViewPort, boolean, Dispatcher)}, the job that performs a toolbar or menu action.
 */
public interface CommandFactory {
  Command create();

  /**
   * The job that performs the action on the view, extended when Shift was held; errors are
   * reported for the dispatcher.
   */
  static Command create(final CindyAction action, final ViewPort view, final boolean extended,
      final Dispatcher port) {
    return new Command() {
      @Override
      public void execute() {
        action.perform(view, extended);
      }

      @Override
      public Dispatcher getPort() {
        return port;
      }

      @Override
      public String toString() {
        return "ActionCommand[" + action + "]";
      }
    };
  }
}
