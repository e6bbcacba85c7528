package scribble;

/**
 * The fraction a \over b: what precedes it in its group over what follows.
 */
public class OverCommand extends FracCommand {
  @Override
  void parse(Parser p, Object arg) {
    TextBox numerator = p.takeLeft();
    stack(p, numerator, p.parseRest());
  }
}
