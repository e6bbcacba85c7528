package scribble;

/**
 * A horizontal space of a given number of em (quad, qquad, \;, \, and the negative \!).
 */
public class HorizontalSpace extends TextBox {
  @Override
  void parse(Parser p, Object em) {
    width = ((Double) em).doubleValue() * p.size;
  }
}
