/*
 * Appends one parsed argument and rules a line of its width at its descent plus 0.15 of the size.
 */
package scribble;

/**
 * A line under the argument.
 */
public class UnderlineCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    TextBox body = p.parseArgument();
    double y = body.descent + 0.15 * p.size;
    append(body);
    rule(0, y, body.width, y, p.thickness());
  }
}
