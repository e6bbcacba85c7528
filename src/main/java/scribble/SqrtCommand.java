package scribble;

/**
 * A square root: its argument under a radical sign drawn as lines.
 */
public class SqrtCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    TextBox body = p.parseArgument();
    double t = p.thickness();
    double gap = 0.15 * p.size;
    double sign = 0.6 * p.size;
    double top = -(body.ascent + gap + t / 2);
    double bottom = body.descent;
    rule(0, bottom - 0.45 * (bottom - top), 0.35 * sign, bottom, t);
    rule(0.35 * sign, bottom, sign, top, t);
    rule(sign, top, sign + body.width + 0.1 * p.size, top, t);
    place(body, sign + 0.05 * p.size, 0);
  }
}
