/*
 * A single shared overlay that other hinters fill with text lines while they paint; its own paint
 * draws every collected line in the lower right corner and then clears them. Text builds up in a
 * pending buffer until addLine commits it, and the pixel width of the widest line is tracked as
 * lines arrive so the background can be sized. Lines added after the overlay has painted wait for
 * its next paint.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.controls.FontCache;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

public class TextOverlayHinter extends StrokeHinter {

   private static TextOverlayHinter instance = new TextOverlayHinter();

   public static TextOverlayHinter getInstance() { return instance; }

   private TextOverlayHinter() {
   }

   private static FontMetrics metrics = FontCache.textMetrics;

   private int lineCount;
   private int maxWidth;

   private StringBuilder current = new StringBuilder();
   private Vector lines = new Vector();

   /**
    * Any text left pending by addValue or addVector becomes the start of this line, so a key and
    * its value form one line, and the buffer is then replaced with an empty one.
    */
   public void addLine(String text) {
      current.append(text);
      text = current.toString();

      lines.add(text);

      if (metrics.stringWidth(text) > maxWidth)
         maxWidth = metrics.stringWidth(text);

      lineCount++;

      current = new StringBuilder();
   }

   /**
    * Prints up to three decimals and drops trailing zeros, so 3.14159 is shown as "3.142" and 2.0
    * as "2".
    */
   private DecimalFormat format =
      new DecimalFormat("#0.###");

   public void addValue(String key, double value) {
      current.append(key);
      current.append(": ");

      addLine(format.format(value));

   }

   /**
    * Builds a line such as "v: [1+0i, 2+0.5i, 0+0i]" from the real and imaginary parts of each
    * component.
    */
   public void addVector(String key, Vec value) {
      current.append(key);
      current.append(": [");

      appendComplex(value.x, value.xImag);
      current.append(", ");

      appendComplex(value.y, value.yImag);
      current.append(", ");

      appendComplex(value.z, value.zImag);

      addLine("]");

   }

   private void appendComplex(double re, double im) {
      current.append(format.format(re));
      current.append("+");
      current.append(format.format(im));
      current.append("i");
   }

   public void reset() {
      lines = new Vector();
      lineCount = 0;
      maxWidth = 0;
   }

   private final static Color TEXT_COLOR = new Color(20,30,20);
   private final static Color BACKGROUND_COLOR = new Color(70,190,70,30);

   @Override
   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {

      int intStep = FontCache.textAscent + FontCache.textDescent;

      // collected lines are drawn in the lower right corner
      int x = port.getWidth()  - maxWidth - 4;
      // With a height of 400, a line step of 15 and three lines, y starts at 400 - 45 - 4 = 351,
      // and each line's baseline is its top plus the ascent.
      int y = port.getHeight() - intStep * lineCount - 4;

      g.setColor(BACKGROUND_COLOR);

      g.fillRect(x, y, maxWidth+2, port.getHeight()+2);

      g.setFont(FontCache.textFont);
      g.setColor(TEXT_COLOR);

      for (
         Iterator i = lines.iterator();
         i.hasNext();
      ) {
         String text = (String)i.next();

         g.drawString(text, x, y+metrics.getAscent());

         y += intStep;

      }

      // Clearing after drawing means each paint shows only the lines added since the previous one.
      reset();
   }

}
