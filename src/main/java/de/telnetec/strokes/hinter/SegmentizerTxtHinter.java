/*
 * Adds the segmentizer's largest point box size and largest line deviation to the shared text
 * overlay for the "Segments" hint type.
 */
package de.telnetec.strokes.hinter;

import scribble.Segments;
import scribble.SegmentizerDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics;

@Application
public class SegmentizerTxtHinter extends StrokeHinter {

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {

      TextOverlayHinter text = TextOverlayHinter.getInstance();

      Segments segments = SegmentizerDistiller.getSegments(stroke);

      // These lines are built by plain string concatenation and go through addLine, so they skip
      // the overlay's three-decimal formatting.
      text.addLine("MaxPointDim = " + segments.getMaxBoxSize());

      text.addLine("MaxLineDev = " + segments.getMaxDist());

   }

   private static final String[] HINT_TYPES =
      new String[] { "Segments" };

   @Override
   public String[] getHintTypes() {
      return HINT_TYPES;
   }

}
