package scribble;

/**
 * The undo commands of a swap of names, taken back as one step.
 */
public class UndoCompound extends CompositeCommand {
  public UndoCompound() {
    super("Rename");
  }
}
