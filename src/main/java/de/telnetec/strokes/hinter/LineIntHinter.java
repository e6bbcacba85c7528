/*
 * Draws a red line from each stroke point to the averaged point that belongs to it, using the
 * averages stored under AverageDistiller.DATA_KEY.
 */
package de.telnetec.strokes.hinter;

import scribble.AverageData;
import scribble.AverageDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

@Application
public class LineIntHinter extends StrokeHinter {

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {

      Iterator i = stroke.getPointIterator();

      AverageData average = (AverageData)stroke.getData(AverageDistiller.DATA_KEY);

      Iterator j = average.iterator();

      // An empty average list draws nothing and leaves the point iterator untouched.
      if (j.hasNext()) {

         // skip half the averaging window so points line up with their averages
         for (int l = 0; l < average.size / 2; l++) i.next();

         // After the skip, each average is paired with the next stroke point: with a window size
         // of 5, two points are skipped and the first average joins the third point. The stroke
         // must hold at least size / 2 more points than there are averages.
         while (j.hasNext()) {

            ScribblePoint p = (ScribblePoint)i.next();
            ScribblePoint m = (ScribblePoint)j.next();

            g.setColor(Color.red);
            g.drawLine(
               p.getX(), p.getY(),
               m.getX(), m.getY()
            );

         }

      }

   }

   private String[] hintTypes =
      new String[] { AverageDistiller.DATA_KEY };

   @Override
   public String[] getHintTypes() { return hintTypes; }

}
