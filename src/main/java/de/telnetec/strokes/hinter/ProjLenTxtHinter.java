/*
 * Writes a stroke's overall projection and its duration to the shared text overlay, reading the
 * data stored under "projOverall" for the "proj" hint type.
 */
package de.telnetec.strokes.hinter;

import scribble.ProjectionOverallData;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics;

@Application
public class ProjLenTxtHinter extends StrokeHinter {

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {

      TextOverlayHinter text = TextOverlayHinter.getInstance();

      ProjectionOverallData projection = (ProjectionOverallData)stroke.getData("projOverall");

      // The boolean is concatenated directly, giving "linear: true" or "linear: false".
      text.addLine(
          "linear: " +
          projection.isIncreasing()
      );

      text.addValue("East: ", projection.getNegatedProjection());
      text.addValue("West: ", projection.getProjection());

      // The duration is the end time minus the start time, widened to double when passed to
      // addValue, so a stroke from 1000 to 1750 shows 750.
      long time = stroke.getEndTime() - stroke.getStartTime();

      text.addValue("Time: ", time);

   }

   private static final String[] HINT_TYPES = { "proj" };

   @Override
   public String[] getHintTypes() { return HINT_TYPES; }

}
