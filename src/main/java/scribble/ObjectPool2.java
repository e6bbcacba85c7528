package scribble;

/**
 * A pool of reusable drawing strokes: {@link #obtain()} hands out a free one, or a new one from
 * the factory, and {@link #release(Stroke2)} takes one back while fewer than the maximum are free.
 */
public class ObjectPool2 {
  private final ObjectFactory factory;
  private Stroke2[] free;
  private int count;

  public ObjectPool2(ObjectFactory factory) {
    this(factory, 5, 2000);
  }

  public ObjectPool2(ObjectFactory factory, int initial, int max) {
    this.factory = factory;
    free = new Stroke2[max];
    for (int i = 0; i < initial && i < max; i++) {
      free[count++] = factory.create();
    }
  }

  public synchronized Stroke2 obtain() {
    if (count == 0) {
      return factory.create();
    }
    Stroke2 s = free[--count];
    free[count] = null;
    return s;
  }

  public Stroke2 acquire() {
    return obtain();
  }

  public synchronized void release(Stroke2 s) {
    if (count < free.length) {
      free[count++] = s;
    }
  }
}
