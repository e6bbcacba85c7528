package scribble;

/**
 * The binomial coefficient n \choose k: what precedes it in its group over what follows.
 */
public class ChooseCommand extends BinomCommand {
  @Override
  void parse(Parser p, Object arg) {
    TextBox top = p.takeLeft();
    stack(p, top, p.parseRest());
  }
}
