package scribble;

/**
 * The character of a decimal code point, as the unicode command with the argument 8734 gives.
 */
public class UnicodeCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    String code = p.readRaw().trim();
    try {
      append(p.symbol(new String(Character.toChars(Integer.parseInt(code, radix())))));
    } catch (IllegalArgumentException e) {
      append(p.symbol(code));
    }
  }

  int radix() {
    return 10;
  }
}
