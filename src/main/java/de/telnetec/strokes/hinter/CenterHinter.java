/*
 * Draws gray spokes from a stroke's computed center to the midpoint of each pair of consecutive
 * points, then marks the center with a black dot.
 */
package de.telnetec.strokes.hinter;

import scribble.CenterData;
import scribble.CenterDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

@Application
public class CenterHinter extends StrokeHinter {

   private static final String[] HINT_TYPES = {
      "Center"
   };

   @Override
   public String[] getHintTypes() { return HINT_TYPES; }

   @Override
   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {

      CenterData center = CenterDistiller.getCenter(stroke);

      g.setColor(Color.gray);

      // A stroke with no points draws nothing, not even the center dot, although its center has
      // already been computed by this point.
      if (stroke.getPointCount() == 0) return;

      ScribblePoint prev = stroke.getFirstPoint();

      Iterator i = stroke.getPointIterator();
      while (i.hasNext()) {

         ScribblePoint cur = (ScribblePoint)i.next();

         // midpoint of the current segment
         int sx = (prev.getX() + cur.getX()) / 2;
         int sy = (prev.getY() + cur.getY()) / 2;

         // Integer division truncates, so points (10,20) and (15,31) give a spoke end of (12,25).
         g.drawLine(
            center.x, center.y, sx, sy
         );

         prev = cur;

      }

      g.setColor(Color.black);

      // A 4-by-4 oval offset by 2 in each direction is centered on the center point.
      g.fillOval(center.x - 2, center.y - 2, 4, 4);

   }

}
