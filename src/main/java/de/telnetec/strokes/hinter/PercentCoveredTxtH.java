/*
 * Adds six lines to the shared text overlay for the "%cov" hint type: coverage on each axis,
 * normalized and relative to the window, then the stroke area's relative width and height.
 */
package de.telnetec.strokes.hinter;

import scribble.AreaData;
import scribble.AreaDistiller;
import scribble.CoverageData;
import scribble.CoverageDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics;

@Application
public class PercentCoveredTxtH extends StrokeHinter {

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {
      CoverageData coverage =
         CoverageDistiller.getCoverage(stroke);

      TextOverlayHinter text =
         TextOverlayHinter.getInstance();

      // Lines appear in the order they are added, and the overlay prints each value with at most
      // three decimals, so 0.4567 is shown as "0.457".
      text.addValue("%cov x", coverage.normDx);
      text.addValue("%cov y", coverage.normDy);
      text.addValue("%win x", coverage.relDx);
      text.addValue("%win y", coverage.relDy);

      AreaData area =
         AreaDistiller.getArea(stroke);

      text.addValue("%area x", area.getRelativeWidth());
      text.addValue("%area y", area.getRelativeHeight());
   }

   private static final String[] HINT_TYPES =
      new String[] { "%cov" };

   @Override
   public String[] getHintTypes() {
      return HINT_TYPES;
   }

}
