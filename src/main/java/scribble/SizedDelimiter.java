package scribble;

import java.awt.Font;

/**
 * A delimiter drawn larger than the text, by \big, \Big, \bigg or \Bigg: its font is scaled and it
 * is shifted down by a share of the font size, so that it stays centred.
 */
public class SizedDelimiter extends TextBox {
  private String delimiter;
  private double scale;
  private double shift;

  public SizedDelimiter() {
  }

  public SizedDelimiter(String delimiter, double scale, double shift) {
    this.delimiter = delimiter;
    this.scale = scale;
    this.shift = shift;
  }

  /** Lays out the delimiter of the given pattern in the parser's current font. */
  @Override
  void parse(Parser p, Object pattern) {
    SizedDelimiter d = (SizedDelimiter) pattern;
    delimiter = d.delimiter;
    scale = d.scale;
    shift = d.shift;
    place(p.glyph(delimiter, p.font.deriveFont(p.font.getStyle() & Font.BOLD,
        (float) (p.size * scale))), 0, shift * p.size);
  }
}
