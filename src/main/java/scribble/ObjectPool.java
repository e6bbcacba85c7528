package scribble;

/**
 * A pool of reusable jobs: {@link #acquire()} hands out a free one, or a new one from the factory,
 * and {@link #release(Command)} takes one back while fewer than the maximum are free.
 */
public class ObjectPool {
  private final CommandFactory factory;
  private Command[] free;
  private int count;

  public ObjectPool(CommandFactory factory) {
    this(factory, 5, 2000);
  }

  public ObjectPool(CommandFactory factory, int initial, int max) {
    this.factory = factory;
    free = new Command[max];
    for (int i = 0; i < initial && i < max; i++) {
      free[count++] = factory.create();
    }
  }

  public synchronized Command acquire() {
    if (count == 0) {
      return factory.create();
    }
    Command c = free[--count];
    free[count] = null;
    return c;
  }

  public synchronized void release(Command c) {
    if (count < free.length) {
      c.next = null;
      free[count++] = c;
    }
  }
}
