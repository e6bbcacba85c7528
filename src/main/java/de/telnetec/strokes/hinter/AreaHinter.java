/*
 * Fills the bounding box of a stroke's "Area" data with a translucent gray for the "Area" hint
 * type.
 */
package de.telnetec.strokes.hinter;

import scribble.AreaData;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;

@Application
public class AreaHinter extends StrokeHinter {

   private final static Color FILL_COLOR = new Color(100,100,100,100);

   @Override
   public void paintHint(
      Graphics2D g, ViewPort port,
      Stroke2 stroke
   ) {
      AreaData area = (AreaData)stroke.getData("Area");

      g.setColor(FILL_COLOR);

      // The bounds are inclusive, so one is added to each size: minX 10 and maxX 14 give a width
      // of 5, covering pixels 10 through 14.
      g.fillRect(
         area.getMinX(),
         area.getMinY(),
         area.getMaxX() - area.getMinX()+1,
         area.getMaxY() - area.getMinY()+1
      );

   }

   private String[] hintTypes =
      new String[] { "Area" };

   @Override
   public String[] getHintTypes() { return hintTypes; }

}
