/*
 * Reports a stroke's minimum, maximum and average distances from its center as text lines in the
 * shared overlay, and draws nothing itself.
 */
package de.telnetec.strokes.hinter;

import scribble.CenterData;
import scribble.CenterDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics;

@Application
public class CenterDistTextHinter extends StrokeHinter {

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {

      TextOverlayHinter text = TextOverlayHinter.getInstance();

      CenterData center =
         CenterDistiller.getCenter(stroke);

      // Each stored distance goes through Math.sqrt before it is printed, so a stored 25 is shown
      // as 5.
      text.addValue("min_ds", Math.sqrt(center.minDist));
      text.addValue("max_ds", Math.sqrt(center.maxDist));
      text.addValue("avg_ds", Math.sqrt(center.avgDist));

   }

   private static String[] HINT_TYPES =
      new String[] {"Center"};

   @Override
   public String[] getHintTypes() { return HINT_TYPES; }

}
