package scribble;

import java.util.ArrayList;

/**
 * The matrix environment: cells parted by &amp; and rows by \\ up to \end, set in a grid whose
 * columns are centred and whose middle lies on the formula's axis. The other matrix environments
 * add delimiters around it.
 */
public class MatrixEnvironment extends TextBox {
  @Override
  void parse(Parser p, Object name) {
    String align = readAlignment(p);
    ArrayList<ArrayList<TextBox>> rows = new ArrayList<ArrayList<TextBox>>();
    ArrayList<TextBox> row = new ArrayList<TextBox>();
    rows.add(row);
    while (true) {
      row.add(p.parseList("&", true));
      if (p.pos >= p.length()) {
        break;
      } else if (p.startsWith("&")) {
        p.pos++;
      } else if (p.startsWith("\\\\")) {
        p.pos += 2;
        row = new ArrayList<TextBox>();
        rows.add(row);
      } else {
        p.pos += "\\end".length();
        p.readRaw();
        break;
      }
    }
    TextBox grid = grid(p, rows, align);
    String[] delimiters = delimiters();
    if (delimiters == null) {
      append(grid);
    } else {
      append(p.delimiter(delimiters[0], grid.ascent, grid.descent));
      append(grid);
      append(p.delimiter(delimiters[1], grid.ascent, grid.descent));
    }
  }

  /** The alignment of the columns, one of l, c and r a column; centred where it says nothing. */
  String readAlignment(Parser p) {
    return "";
  }

  /** The left and right delimiter, or null for none. */
  String[] delimiters() {
    return null;
  }

  private static TextBox grid(Parser p, ArrayList<ArrayList<TextBox>> rows, String align) {
    ArrayList<Double> widths = new ArrayList<Double>();
    for (ArrayList<TextBox> r : rows) {
      for (int i = 0; i < r.size(); i++) {
        if (widths.size() <= i) {
          widths.add(0.0);
        }
        widths.set(i, Math.max(widths.get(i), r.get(i).width));
      }
    }
    double colGap = 0.8 * p.size;
    double rowGap = 0.3 * p.size;
    TextBox grid = new TextBox();
    double y = 0;
    for (int j = 0; j < rows.size(); j++) {
      ArrayList<TextBox> r = rows.get(j);
      double up = 0;
      double down = 0;
      for (TextBox cell : r) {
        up = Math.max(up, cell.ascent);
        down = Math.max(down, cell.descent);
      }
      if (j > 0) {
        y += rowGap + up;
      }
      double x = 0.2 * p.size;
      for (int i = 0; i < r.size(); i++) {
        TextBox cell = r.get(i);
        char a = i < align.length() ? align.charAt(i) : 'c';
        double free = widths.get(i) - cell.width;
        grid.place(cell, x + (a == 'l' ? 0 : a == 'r' ? free : free / 2), y);
        x += widths.get(i) + colGap;
      }
      y += down;
    }
    grid.width += 0.2 * p.size;
    TextBox centred = new TextBox();
    centred.place(grid, 0, -p.axis() - (grid.descent - grid.ascent) / 2);
    return centred;
  }
}
