package scribble;

/**
 * A fraction \frac{a}{b}: numerator and denominator centred over each other, a bar between them
 * on the formula's axis.
 */
public class FracCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    TextBox numerator = p.parseArgument();
    stack(p, numerator, p.parseArgument());
  }

  /** Sets numerator over denominator. */
  void stack(Parser p, TextBox numerator, TextBox denominator) {
    double t = p.thickness();
    double gap = 0.15 * p.size;
    double axis = p.axis();
    double w = Math.max(numerator.width, denominator.width) + 0.2 * p.size;
    place(numerator, (w - numerator.width) / 2, -(axis + t / 2 + gap + numerator.descent));
    place(denominator, (w - denominator.width) / 2, -axis + t / 2 + gap + denominator.ascent);
    bar(p, w, -axis, t);
  }

  /** Draws what stands between numerator and denominator. */
  void bar(Parser p, double w, double y, double t) {
    rule(0, y, w, y, t);
  }
}
