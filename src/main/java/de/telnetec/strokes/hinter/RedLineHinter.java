package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the straight line from the first to the last point of the stroke in red.
 */
public class RedLineHinter extends StrokeHinter {

   @Override
   void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {
      g.setColor(Color.red);
      g.drawLine(
         stroke.getFirst().getX(), stroke.getFirst().getY(),
         stroke.getLast().getX(), stroke.getLast().getY()
      );
   }

}
