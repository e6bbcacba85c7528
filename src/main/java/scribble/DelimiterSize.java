package scribble;

import de.telnetec.toolkit.Pair;

/**
 * A prefix command that picks a variant of the symbol after it: \big to \Bigg pick a larger
 * delimiter, and \not the negated relation (\not\in) or else the symbol struck through.
 */
public class DelimiterSize extends TextBox {
  @Override
  void parse(Parser p, Object prefix) {
    p.skipSpaces();
    int start = p.pos;
    String token = p.readToken();
    Pair<Class, Object> sized = FormulaSymbols.commands.get(prefix + token);
    String variant = FormulaSymbols.unicodeSymbols.get(prefix + token);
    if (sized != null && sized.b instanceof SizedDelimiter) {
      SizedDelimiter d = new SizedDelimiter();
      d.parse(p, sized.b);
      append(d);
    } else if (variant != null) {
      append(p.symbol(variant));
    } else {
      p.pos = start;
      TextBox atom = p.parseArgument();
      append(atom);
      if ("!".equals(prefix)) {
        TextBox slash = p.symbol("/");
        place(slash, (atom.width - slash.width) / 2, 0);
      }
    }
  }
}
