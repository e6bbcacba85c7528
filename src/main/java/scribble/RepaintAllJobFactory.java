package scribble;

/**
 * Creates the RepaintAllJob instances handed out by RepaintAllJob's pool.
 */
class RepaintAllJobFactory implements CommandFactory {
  public Command create() {
    return new RepaintAllJob();
  }
}
