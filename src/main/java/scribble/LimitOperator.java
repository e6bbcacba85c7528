package scribble;

import java.awt.Font;

/**
 * An operator written as an upright word (lim, max, gcd, ...) whose scripts go below and above it.
 */
public class LimitOperator extends TextBox {
  @Override
  void parse(Parser p, Object name) {
    append(p.text((String) name, p.font.deriveFont(p.font.getStyle() & Font.BOLD)));
    limits = true;
  }
}
