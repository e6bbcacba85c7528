package scribble;

/**
 * The character of a hexadecimal code point, as the unicodex command with the argument 221E gives.
 */
public class UnicodeHexCommand extends UnicodeCommand {
  @Override
  int radix() {
    return 16;
  }
}
