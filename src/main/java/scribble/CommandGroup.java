package scribble;

/**
 * The undo commands of one inspector edit, taken back as one step.
 */
public class CommandGroup extends CompositeCommand {
  public CommandGroup(String name) {
    super(name);
  }
}
