/*
 * Draws line numbers beside a JTextPane. updateSize sets the width from the digits of the line
 * count and the height from the line count times the font height. paintComponent walks the text by
 * visual rows: it labels a row that starts a paragraph element with that element's number, and a
 * wrapped continuation row with a dot.
 */
package de.telnetec.actions.scripting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

public class LineNumberRuler extends JPanel {
  private static final int PADDING = 5;
  
  private static final int MARGIN = 5;

  private final Document document;

  private Font font;

  private FontMetrics metrics;

  private final JTextPane textPane;

  public LineNumberRuler(JTextPane textpane) {
    textpane.addCaretListener(new EditorCaretListener(this));
    this.document = textpane.getDocument();
    this.font = textpane.getFont();
    this.metrics = textpane.getFontMetrics(font);
    this.textPane = textpane;
    updateSize();
  }

  void updateSize() {
    String string = String.valueOf(lineCount());
    // The font and metrics are read again on each call, so a font change on the text pane shows up
    // in the width.
    font = textPane.getFont();
    metrics = textPane.getFontMetrics(font);
    // Example: 120 lines measure "120". The width is 5 + width("120") + 5, plus 3 px that leave
    // room for the separator drawn 2 px from the right edge.
    int preferredWidth = PADDING + metrics.stringWidth(string) + MARGIN;
    setPreferredSize(new Dimension(preferredWidth + 3, lineCount() * metrics.getHeight()));
    revalidate();
    repaint();
  }

  private int lineCount() {
    return document.getDefaultRootElement().getElementCount();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setFont(font);
    g2.setColor(getBackground());
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.setColor(getForeground().brighter());
    g2.drawLine(getWidth() - 2, 0, getWidth() - 2, getHeight());
    int offset = 0;
    while (true) {
      // The root element's end offset includes the document's final implicit newline, so the last
      // row is still labelled.
      int end = document.getDefaultRootElement().getEndOffset();
      if (offset >= end) {
        break;
      }

      try {
        String label = lineLabel(offset);
        Rectangle r = textPane.modelToView(offset);
        // The label is right-aligned MARGIN px from the edge. Its baseline is the row bottom minus
        // the font descent, so it lines up with the text.
        g2.drawString(label, getWidth() - metrics.stringWidth(label) - MARGIN, r.y + r.height - metrics.getDescent());
        // Moves to the character after the end of the visual row, so each wrapped row gets its own
        // label.
        offset = Utilities.getRowEnd(textPane, offset) + 1;
      } catch (BadLocationException ex) {

      }
    }
  }

  /**
   * Example: an offset at the start of the third element returns "3". An offset in the middle of
   * an element returns a middle dot.
   */
  private String lineLabel(int offset) {
    Element root = document.getDefaultRootElement();
    int index = root.getElementIndex(offset);
    if (root.getElement(index).getStartOffset() == offset) {
      return String.valueOf(index + 1);
    }
    return "\u00B7";
  }
}
