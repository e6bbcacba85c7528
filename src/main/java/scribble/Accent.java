package scribble;

/**
 * An accent (tilde, hat) set centred above its argument.
 */
public class Accent extends TextBox {
  @Override
  void parse(Parser p, Object mark) {
    TextBox body = p.parseArgument();
    TextBox accent = p.symbol((String) mark);
    append(body);
    place(accent, (body.width - accent.width) / 2,
        -(body.ascent + 0.1 * p.size + accent.descent));
  }
}
