package scribble;

/**
 * Creates the RepaintJob instances handed out by RepaintJob's pool.
 */
class RepaintJobFactory implements CommandFactory {
  public Command create() {
    return new RepaintJob();
  }
}
