package scribble;

/**
 * Creates the pooled drawing strokes that an {@link ObjectPool2} hands out.
 */
public interface ObjectFactory {
  Stroke2 create();
}
