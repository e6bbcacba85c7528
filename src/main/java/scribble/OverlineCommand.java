package scribble;

/**
 * A line over the argument; the arrow commands add their head to one end of it.
 */
public class OverlineCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    TextBox body = p.parseArgument();
    double t = p.thickness();
    double y = -(body.ascent + 0.15 * p.size);
    append(body);
    rule(0, y, body.width, y, t);
    head(p, y, body.width);
  }

  /** Draws what ends the line at height y over a body this wide. */
  void head(Parser p, double y, double w) {
  }
}
