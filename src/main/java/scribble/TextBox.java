package scribble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import de.telnetec.toolkit.Pair;

/**
 * A laid-out piece of a text with formulas: a run of glyphs, lines, and boxes placed inside it.
 * Its width, height (above the baseline) and depth (below it) are in pixels. {@link #layout}
 * lays out a whole text, whose formulas stand between dollar signs and are written in the TeX-like
 * notation that {@link FormulaSymbols} registers; each command of that notation is a subclass that
 * lays itself out from its arguments in {@link #parse}. As a command itself, a TextBox is
 * {@code \text} and {@code \mbox}: its argument is set as plain text.
 */
public class TextBox extends TextBounds {
  /** Where this box stands in its parent, from the parent's baseline origin, y pointing down. */
  double dx, dy;
  String text;
  Font font;
  Color color;
  private ArrayList<TextBox> kids;
  private ArrayList<double[]> rules;
  /** Whether scripts go above and below this box rather than beside it. */
  boolean limits;

  public TextBox() {
    super(0, 0, 0);
  }

  public double getHeight() {
    return ascent;
  }

  public double getDepth() {
    return descent;
  }

  /** Puts kid with its origin at x, y of this box and grows this box to hold it. */
  void place(TextBox kid, double x, double y) {
    if (kids == null) {
      kids = new ArrayList<TextBox>();
    }
    kid.dx = x;
    kid.dy = y;
    kids.add(kid);
    width = Math.max(width, x + kid.width);
    ascent = Math.max(ascent, kid.ascent - y);
    descent = Math.max(descent, kid.descent + y);
  }

  /** Puts kid on the baseline after what this box holds. */
  void append(TextBox kid) {
    place(kid, width, 0);
  }

  /** Draws a line of thickness t from x1, y1 to x2, y2, and grows this box to hold it. */
  void rule(double x1, double y1, double x2, double y2, double t) {
    if (rules == null) {
      rules = new ArrayList<double[]>();
    }
    rules.add(new double[] {x1, y1, x2, y2, t});
    width = Math.max(width, Math.max(x1, x2));
    ascent = Math.max(ascent, t / 2 - Math.min(y1, y2));
    descent = Math.max(descent, t / 2 + Math.max(y1, y2));
  }

  /** Draws the box with its baseline origin at x, y. */
  public void draw(Graphics2D g, double x, double y) {
    Color old = g.getColor();
    Font oldFont = g.getFont();
    if (color != null) {
      g.setColor(color);
    }
    if (text != null) {
      g.setFont(font);
      g.drawString(text, (float) x, (float) y);
    }
    if (rules != null) {
      Stroke stroke = g.getStroke();
      for (double[] r : rules) {
        g.setStroke(new BasicStroke((float) r[4], BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.draw(new Line2D.Double(x + r[0], y + r[1], x + r[2], y + r[3]));
      }
      g.setStroke(stroke);
    }
    if (kids != null) {
      for (TextBox k : kids) {
        k.draw(g, x + k.dx, y + k.dy);
      }
    }
    g.setColor(old);
    g.setFont(oldFont);
  }

  /**
   * Reads the command's arguments from the parser and lays the command out; arg is the value
   * {@link FormulaSymbols} keeps with the command.
   */
  void parse(Parser p, Object arg) {
    append(p.text(p.readRaw(), p.font.deriveFont(p.font.getStyle() & Font.BOLD)));
  }

  /**
   * Lays out a text in the given font: its lines one below the other, spacing pixels apart, with
   * the formulas between dollar signs set. With draw, the text is also drawn with the first
   * line's baseline at x, y.
   */
  public static TextBox layout(String text, double x, double y, int spacing, Font font,
      Graphics2D g, boolean draw) {
    FontRenderContext frc = g != null ? g.getFontRenderContext()
        : new FontRenderContext(null, true, true);
    TextBox box = new TextBox();
    // An element without a name (a tool's preview point) has a null label: nothing to lay out.
    String[] lines = text == null ? new String[0] : text.split("\n", -1);
    double baseline = 0;
    for (int i = 0; i < lines.length; i++) {
      TextBox line = new TextBox();
      String[] parts = lines[i].split("\\$", -1);
      for (int j = 0; j < parts.length; j++) {
        Parser p = new Parser(parts[j], font, frc);
        // Odd parts stand between two dollar signs; a last odd part has no closing one.
        line.append((j % 2 == 1 && j < parts.length - 1) ? p.parseFormula()
            : p.text(parts[j], font));
      }
      if (i > 0) {
        baseline = box.descent + spacing + line.ascent;
      }
      box.place(line, 0, baseline);
    }
    if (draw && g != null) {
      box.draw(g, x, y);
    }
    return box;
  }

  /**
   * Reads a formula and lays it out, keeping the font and size in force at each point.
   */
  static class Parser {
    private final String s;
    int pos;
    final FontRenderContext frc;
    Font font;
    double size;
    private String stops = "";
    private boolean inCell;
    private TextBox left;
    private boolean leftTaken;

    Parser(String s, Font font, FontRenderContext frc) {
      this.s = s;
      this.font = font;
      this.size = font.getSize2D();
      this.frc = frc;
    }

    /** The height of the fraction bars and the middle of operators above the baseline. */
    double axis() {
      return 0.25 * size;
    }

    double thickness() {
      return Math.max(1, size / 18);
    }

    /** A run of plain text in font f, as tall as the font's lines. */
    TextBox text(String str, Font f) {
      TextBox b = new TextBox();
      b.text = str;
      b.font = f;
      if (str.length() > 0) {
        LineMetrics m = f.getLineMetrics(str, frc);
        b.width = f.getStringBounds(str, frc).getWidth();
        b.ascent = m.getAscent();
        b.descent = m.getDescent();
      }
      return b;
    }

    /**
     * A formula symbol in font f, as tall as its ink; a symbol drawn high, like an accent, has a
     * negative depth.
     */
    TextBox glyph(String str, Font f) {
      TextBox b = new TextBox();
      b.text = str;
      b.font = f;
      if (str.length() > 0) {
        Rectangle2D ink = f.createGlyphVector(frc, str).getVisualBounds();
        b.width = f.getStringBounds(str, frc).getWidth();
        b.ascent = -ink.getMinY();
        b.descent = ink.getMaxY();
      }
      return b;
    }

    /** An upright symbol in the current font and size. */
    TextBox symbol(String str) {
      return glyph(str, font.deriveFont(font.getStyle() & Font.BOLD));
    }

    /** ch drawn so large that it spans from ascent above to descent below the baseline. */
    TextBox delimiter(String ch, double ascent, double descent) {
      TextBox plain = symbol(ch);
      double high = plain.ascent + plain.descent;
      double factor = high > 0 ? Math.max(1, (ascent + descent) / high) : 1;
      Font f = font.deriveFont(font.getStyle() & Font.BOLD, (float) (size * factor));
      TextBox d = glyph(ch, f);
      TextBox b = new TextBox();
      b.place(d, 0, (descent - ascent) / 2 - (d.descent - d.ascent) / 2);
      return b;
    }

    TextBox parseFormula() {
      return parseList("", false);
    }

    /** Whether the list being read ends here. */
    private boolean atStop() {
      return pos >= s.length() || stops.indexOf(s.charAt(pos)) >= 0
          || (inCell && (s.startsWith("\\\\", pos) || s.startsWith("\\end", pos)));
    }

    /**
     * Reads atoms with their scripts until one of the stop characters (or, in a matrix cell, the
     * end of the cell), and sets them in a row.
     */
    TextBox parseList(String stop, boolean cell) {
      String oldStops = stops;
      boolean oldCell = inCell;
      TextBox oldLeft = left;
      boolean oldTaken = leftTaken;
      stops = stop;
      inCell = cell;
      ArrayList<TextBox> items = new ArrayList<TextBox>();
      while (!atStop()) {
        char c = s.charAt(pos);
        if (Character.isWhitespace(c)) {
          pos++;
        } else if (c == '^' || c == '_') {
          TextBox base = items.isEmpty() ? new TextBox() : items.remove(items.size() - 1);
          items.add(scripts(base));
        } else {
          int start = pos;
          left = row(items);
          leftTaken = false;
          TextBox atom = parseAtom();
          if (leftTaken) {
            items.clear();
          }
          if (atom != null) {
            items.add(atom);
          }
          if (pos == start) {
            pos++;
          }
        }
      }
      stops = oldStops;
      inCell = oldCell;
      left = oldLeft;
      leftTaken = oldTaken;
      return row(items);
    }

    private static TextBox row(ArrayList<TextBox> items) {
      TextBox row = new TextBox();
      for (TextBox b : items) {
        row.append(b);
      }
      return row;
    }

    /** The row read so far in the current list; what follows stands in its place. */
    TextBox takeLeft() {
      leftTaken = true;
      return left;
    }

    /** The rest of the current list. */
    TextBox parseRest() {
      return parseList(stops, inCell);
    }

    /** Reads a braced group or a single atom. */
    TextBox parseArgument() {
      skipSpaces();
      if (pos >= s.length()) {
        return new TextBox();
      }
      TextBox b = parseAtom();
      return b == null ? new TextBox() : b;
    }

    int length() {
      return s.length();
    }

    boolean startsWith(String prefix) {
      return s.startsWith(prefix, pos);
    }

    void skipSpaces() {
      while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
        pos++;
      }
    }

    /** Reads the next command's name, or else a braced group's text or the next character. */
    String readToken() {
      if (pos < s.length() && s.charAt(pos) == '\\') {
        pos++;
        return readName();
      }
      return readRaw();
    }

    /** Reads a braced group's text as it stands, or else the next character. */
    String readRaw() {
      skipSpaces();
      if (pos >= s.length()) {
        return "";
      }
      if (s.charAt(pos) != '{') {
        return s.substring(pos, ++pos);
      }
      int depth = 0;
      int start = ++pos;
      while (pos < s.length() && (s.charAt(pos) != '}' || depth > 0)) {
        depth += s.charAt(pos) == '{' ? 1 : s.charAt(pos) == '}' ? -1 : 0;
        pos++;
      }
      String raw = s.substring(start, pos);
      pos = Math.min(pos + 1, s.length());
      return raw;
    }

    /** Reads a command's name after its backslash: a run of letters, or one other character. */
    String readName() {
      int start = pos;
      while (pos < s.length() && Character.isLetter(s.charAt(pos))) {
        pos++;
      }
      if (pos == start && pos < s.length()) {
        pos++;
      }
      return s.substring(start, pos);
    }

    /** Reads one atom: a group, a command or a character. */
    TextBox parseAtom() {
      char c = s.charAt(pos);
      if (c == '{') {
        pos++;
        TextBox group = parseList("}", false);
        if (pos < s.length()) {
          pos++;
        }
        return group;
      }
      if (c == '}') {
        pos++;
        return null;
      }
      if (c == '\\') {
        pos++;
        return command(readName());
      }
      pos++;
      if (Character.isLetter(c)) {
        return glyph(String.valueOf(c), font.deriveFont(font.getStyle() | Font.ITALIC));
      }
      if ("+-=<>".indexOf(c) >= 0) {
        TextBox op = new TextBox();
        op.width = size / 5;
        op.append(symbol(c == '-' ? "\u2212" : String.valueOf(c)));
        op.width += size / 5;
        return op;
      }
      return symbol(String.valueOf(c));
    }

    /** Lays out the command of that name, reading its arguments. */
    TextBox command(String name) {
      if (name.equals("begin")) {
        String env = readRaw();
        Pair<Class, Object> entry = FormulaSymbols.environments.get(env);
        if (entry != null) {
          return instance(entry.a, env);
        }
        return symbol(env);
      }
      Pair<Class, Object> entry = FormulaSymbols.commands.get(name);
      if (entry != null) {
        return instance(entry.a, entry.b);
      }
      String symbol = FormulaSymbols.unicodeSymbols.get(name);
      return symbol(symbol != null ? symbol : name);
    }

    private TextBox instance(Class type, Object arg) {
      try {
        TextBox b = (TextBox) type.getDeclaredConstructor().newInstance();
        b.parse(this, arg);
        return b;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(type.getName(), e);
      }
    }

    /** Reads the scripts that follow base and sets them on it. */
    private TextBox scripts(TextBox base) {
      TextBox sup = null;
      TextBox sub = null;
      Font oldFont = font;
      double oldSize = size;
      size = oldSize * 0.7;
      font = font.deriveFont((float) size);
      while (pos < s.length() && (s.charAt(pos) == '^' || s.charAt(pos) == '_')) {
        boolean up = s.charAt(pos++) == '^';
        TextBox arg = parseArgument();
        if (up) {
          sup = arg;
        } else {
          sub = arg;
        }
      }
      font = oldFont;
      size = oldSize;
      TextBox b = new TextBox();
      double gap = 0.15 * size;
      if (base.limits) {
        double w = Math.max(base.width, Math.max(sup == null ? 0 : sup.width,
            sub == null ? 0 : sub.width));
        b.place(base, (w - base.width) / 2, 0);
        if (sup != null) {
          b.place(sup, (w - sup.width) / 2, -(base.ascent + gap + sup.descent));
        }
        if (sub != null) {
          b.place(sub, (w - sub.width) / 2, base.descent + gap + sub.ascent);
        }
        return b;
      }
      b.append(base);
      double x = b.width + 0.05 * size;
      if (sup != null) {
        b.place(sup, x, -Math.max(0.4 * size, base.ascent - 0.3 * size));
      }
      if (sub != null) {
        b.place(sub, x, Math.max(0.2 * size, base.descent));
      }
      return b;
    }
  }
}
