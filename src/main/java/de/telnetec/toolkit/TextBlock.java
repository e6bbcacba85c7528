/*
 * Non-interactive component that word-wraps a text to a fixed width and paints it line by line
 * inside a margin. The constructor fixes the width from the screen, and layout splits the text at
 * spaces, at '|' and at the line separator, wraps words using the dialog font metrics and sets the
 * height from the line count. Preferred, minimum and maximum size are the same size object, and
 * paint places each line by the alignment fields and the stored metrics.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.FontCache;
import de.telnetec.controls.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextBlock extends Component {

  private Insets margin = new Insets(10, 10, 10, 10);

  public Insets getMargin() {
    return margin;
  }

  /**
   * Horizontal alignment takes LEFT, CENTER or RIGHT and vertical TOP, CENTER or BOTTOM; any other
   * value falls back to left or top in paint.
   */
  int horizontalAlign = LEFT;

  int verticalAlign = TOP;

  final static int CENTER = 1;

  final static int LEFT = 0;

  final static int RIGHT = 2;

  final static int TOP = 0;

  final static int BOTTOM = 2;

  Image image;

  Dimension size;

  String text;

  Vector lines;

  int lineCount;

  FontMetrics metrics;

  int lineHeight;

  public TextBlock(String text) {

    int w = 560;
    // Width is 560, or 80 percent of the screen width when the screen is narrower: a 500 wide
    // screen gives 400. The height of 120 is replaced by layout.
    int wmax = Toolkit.getDefaultToolkit().getScreenSize().width;

    if (w > wmax) {
      w = wmax * 8 / 10;
    }
    size = new Dimension(w, 120);
    layout(text);
    setBackground(new Color(192, 192, 192));
    setForeground(Color.black);
  }

  public void layout(String text) {
    this.text = text;
    Dimension d = size.getSize();
    // The wrap width excludes the left and right margins: 560 minus 10 and 10 leaves 540. Only the
    // copy changes, not size.
    d.width -= getMargin().left + getMargin().right;

    metrics = FontCache.dialogMetrics;

    // Delimiters come back as tokens, so '|' and the line separator can force breaks and single
    // spaces can be skipped.
    StringTokenizer tok = new StringTokenizer(this.text, " |"
        + ComponentFactory.lineSeparator, true);

    lines = new Vector(5);
    StringBuffer linebuffer = null;
    String word;

    while (tok.hasMoreTokens()) {
      word = tok.nextToken();
      // A forced break ends the open line, or adds an empty line when none is open, so two breaks
      // in a row leave a blank line.
      if (word.equals("|") || word.equals(ComponentFactory.lineSeparator)) {
        if (linebuffer != null) {
          lines.addElement(linebuffer.toString());
        } else {
          lines.addElement("");
        }
        linebuffer = null;
        continue;
      }
      if (word.equals(" ")) {
        continue;
      }
      // A word starts a new line when no line is open or when adding it after a space would pass
      // the wrap width; a single word wider than that still gets its own line.
      if (linebuffer == null || linebuffer != null
          && metrics.stringWidth(linebuffer + " " + word) > d.width) {

        if (linebuffer != null) {
          lines.addElement(linebuffer.toString());
        }
        linebuffer = new StringBuffer(80);
      } else {
        linebuffer.append(" ");
      }

      linebuffer.append(word);
    }
    if (linebuffer != null) {
      lines.addElement(linebuffer.toString());
    }

    lineCount = lines.size();

    // Height reserves one line more than the text and is then rounded up: lineHeight 15 with 2
    // lines gives 45, which becomes 48.
    lineHeight = metrics.getAscent() + metrics.getDescent() + 4;

    // round up to a multiple of 4.
    size.height = (lineHeight * (lineCount + 1) + 3) / 4 * 4;
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }

  @Override
  public Dimension getMinimumSize() {
    return size;
  }

  @Override
  public Dimension getMaximumSize() {
    return size;
  }

  @Override
  public void paint(Graphics g) {

    g.setFont(Preferences.getFont("cinderella.dialog.font0"));
    g.setColor(Color.black);
    for (int i = 0; i < lineCount; i++) {
      String l = (String) lines.elementAt(i);
      int w = metrics.stringWidth(l);
      int y = 0;
      if (verticalAlign == CENTER) {
        // CENTER centers the whole block vertically without using the margins; BOTTOM puts the
        // last line's baseline one descent above the bottom margin; otherwise the first baseline
        // sits one ascent below the top margin.
        y = (size.height - lineCount * lineHeight) / 2 - 2 + metrics.getAscent();

      } else if (verticalAlign == BOTTOM) {
        y = size.height - getMargin().bottom - metrics.getDescent() - (lineCount - 1) * lineHeight;

      } else {
        y = getMargin().top + metrics.getAscent();
      }
      // alignment line
      y += i * lineHeight;

      int x = 0;
      if (horizontalAlign == CENTER) {
        // Every branch gets the left margin added afterwards. For RIGHT, width 560, line width 100
        // and margins 10 give x 440 + 10 = 450, so the line ends at 550, the right margin.
        x = (size.width - w) / 2;
      } else if (horizontalAlign == RIGHT) {
        x = size.width - w - getMargin().left - getMargin().right;
      }
      x += getMargin().left;

      g.drawString(l, x, y);
    }
  }

}
