package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.ScribbleLayer;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.ScribbleShape;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Paints a hint about the stroke of its layer above the construction; by itself it traces the
 * stroke. A subclass names the distillers it reads (its hint types) and paints only while the
 * stroke carries them.
 */
public class StrokeHinter implements ScribbleShape {

   private static final String[] NO_TYPES = {};

   ScribbleLayer layer;

   @Override
   public void setLayer(ScribbleLayer layer) { this.layer = layer; }

   /**
    * The names of the distillers whose data the hint reads.
    */
   public String[] getHintTypes() { return NO_TYPES; }

   @Override
   public void paintForeground(Graphics2D g, ViewPort port) {
      if (layer == null || layer.getView() != port) return;
      Stroke2 stroke = layer.getStroke();
      if (stroke.getPointCount() == 0) return;
      for (String type : getHintTypes())
         if (!layer.provides(type)) return;
      paintHint(g, port, stroke);
   }

   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {
      paintSimpleHint(g, port, stroke);
   }

   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {
      g.setColor(Color.black);
      Iterator i = stroke.getPointIterator();
      ScribblePoint prev = (ScribblePoint)i.next();
      while (i.hasNext()) {
         ScribblePoint cur = (ScribblePoint)i.next();
         g.drawLine(prev.getX(), prev.getY(), cur.getX(), cur.getY());
         prev = cur;
      }
   }

}
