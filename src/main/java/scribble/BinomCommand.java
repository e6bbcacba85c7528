package scribble;

/**
 * A binomial coefficient \binom{n}{k}: n over k, with no bar, between large parentheses.
 */
public class BinomCommand extends FracCommand {
  @Override
  void stack(Parser p, TextBox numerator, TextBox denominator) {
    FracCommand pair = new FracCommand() {
      @Override
      void bar(Parser q, double w, double y, double t) {
      }
    };
    pair.stack(p, numerator, denominator);
    append(p.delimiter("(", pair.ascent, pair.descent));
    append(pair);
    append(p.delimiter(")", pair.ascent, pair.descent));
  }
}
