/*
 * Draws a stroke's segmentation: a translucent dark red box for each segment index, then a
 * translucent green line from each segment's start point to its end point. It shares the
 * "Segments" hint type with the text hinter.
 */
package de.telnetec.strokes.hinter;

import scribble.Segments;
import scribble.SegmentizerDistiller;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;

@Application
public class SegmentsHinter extends StrokeHinter {

   private final static Color SEGMENT_COLOR = new Color(80,20,20,120);
   private final static Color LINE_COLOR    = new Color(20,120,20,120);

   @Override
   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {
      Segments segments = SegmentizerDistiller.getSegments(stroke);

      g.setColor(SEGMENT_COLOR);

      // The box loop covers indices 0 through getSegmentCount(), one index further than the line
      // loop below.
      for (int i = 0; i <= segments.getSegmentCount(); i++) {
         g.fillRect(
            segments.getMinX(i),
            segments.getMinY(i),
            segments.getBoxWidth(i),
            segments.getBoxHeight(i)
         );
      }

      // Lines are drawn after all boxes, so they stay visible on top of them.
      g.setColor(LINE_COLOR);
      for (int i = 0; i < segments.getSegmentCount(); i++) {
         ScribblePoint from = stroke.getPoint(segments.getStartIndex(i));
         ScribblePoint to = stroke.getPoint(segments.getEndIndex(i));

         g.drawLine(
            from.getX(), from.getY(),
            to.getX(), to.getY()
         );
      }
   }

   private static final String[] HINT_TYPES = { "Segments" };

   @Override
   public String[] getHintTypes() {
      return HINT_TYPES;
   }

}
