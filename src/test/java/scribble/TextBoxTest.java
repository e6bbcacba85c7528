/*
 * Checks formula layout by comparing the width, height and depth of the boxes TextBox.layout
 * builds for short texts in one fixed font. Most assertions compare two layouts with each other
 * rather than against exact pixel values, so they stay true whatever the font's metrics.
 */
package scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;

import org.junit.Test;

/** The layout of texts with formulas, as pixelsize() measures it. */
public class TextBoxTest {
  /**
   * One font for every layout, so two texts can be compared to a tolerance of 1e-9.
   */
  private static final Font FONT = new Font("Serif", Font.PLAIN, 20);

  private static TextBox layout(String text) {
    return TextBox.layout(text, 0, 0, 0, FONT, null, false);
  }

  @Test
  public void stacksFractionsAndScriptsAroundTheBaseline() {
    TextBox plain = layout("$a$");
    TextBox frac = layout("$\\frac{a}{b}$");
    // A fraction stacks its numerator above and its denominator below the baseline, so it is both
    // taller and deeper than a single letter.
    assertTrue(frac.getHeight() > plain.getHeight());
    assertTrue(frac.getDepth() > plain.getDepth());
    TextBox over = layout("${a \\over b}$");
    // The infix forms build the same box as the commands: \over matches \frac and \choose matches
    // \binom.
    assertEquals(frac.getWidth(), over.getWidth(), 1e-9);
    assertEquals(frac.getHeight(), over.getHeight(), 1e-9);
    assertEquals(layout("$\\binom{n}{k}$").getWidth(), layout("${n \\choose k}$").getWidth(), 1e-9);
    TextBox power = layout("$a^2$");
    assertTrue(power.getWidth() > plain.getWidth());
    assertTrue(power.getHeight() > plain.getHeight());
    TextBox sum = layout("$\\sum_{i=1}^{n}$");
    assertTrue(sum.getHeight() > layout("$\\sum$").getHeight());
  }

  @Test
  public void setsEnvironmentsSymbolsAndLines() {
    // The trailing \end is completed by the environment name appended after it, giving for example
    // \begin{matrix}1&2\\3&4\end{matrix}.
    String cells = "1&2\\\\3&4\\end";
    TextBox matrix = layout("$\\begin{matrix}" + cells + "{matrix}$");
    TextBox pmatrix = layout("$\\begin{pmatrix}" + cells + "{pmatrix}$");
    assertTrue(pmatrix.getWidth() > matrix.getWidth());
    assertTrue(matrix.getHeight() + matrix.getDepth() > 1.5 * layout("$1$").getHeight());
    // A Greek command lays out like the glyph typed directly, and \sin like plain sin.
    assertEquals(layout("$\\alpha$").getWidth(), layout("\u03b1").getWidth(), 1e-9);
    assertEquals(layout("sin").getWidth(), layout("$\\sin$").getWidth(), 1e-9);
    TextBox twoLines = layout("a\nb");
    // A newline puts the second line below the baseline, so the depth exceeds one line's height.
    assertTrue(twoLines.getDepth() > layout("a").getHeight());
  }
}
