package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics2D;
import java.awt.Color;
import java.util.Iterator;

/**
 * Traces the stroke from point to point in two alternating colours, so that the spacing of the
 * recorded points shows.
 */
public class ZebraTraceHinter extends StrokeHinter {

   Color pickColor(boolean x) {
      return x ? Color.black : Color.red;
   }

   Iterator getIterator(Stroke2 s) {
      return s.getPointIterator();
   }

   @Override
   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {
      Iterator i = getIterator(stroke);
      if (!i.hasNext()) return;
      ScribblePoint prev = (ScribblePoint)i.next();
      boolean x = true;
      while (i.hasNext()) {
         ScribblePoint cur = (ScribblePoint)i.next();
         g.setColor(pickColor(x));
         g.drawLine(prev.getX(), prev.getY(), cur.getX(), cur.getY());
         x = !x;
         prev = cur;
      }
   }

}
