package scribble;

import java.awt.Font;

/**
 * A large operator such as a sum or an integral, centred on the formula's axis; the scripts of a
 * sum-like operator go below and above it, those of an integral beside it.
 */
public class LargeOperator extends TextBox {
  @Override
  void parse(Parser p, Object glyph) {
    String g = (String) glyph;
    TextBox op = p.glyph(g, p.font.deriveFont(p.font.getStyle() & Font.BOLD,
        (float) (p.size * 1.6)));
    place(op, 0, (op.ascent - op.descent) / 2 - p.axis());
    limits = g.charAt(0) < '\u222B' || g.charAt(0) > '\u222E';
  }
}
