/*
 * Supplies the zebra trace with the averaged points stored under AverageDistiller.DATA_KEY, and
 * picks green for a true flag and blue for a false one.
 */
package de.telnetec.strokes.hinter;

import scribble.AverageData;
import scribble.AverageDistiller;

import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.util.Iterator;

public class ZebraHinter extends ZebraTraceHinter {

   @Override
   Color pickColor(boolean x) {
      return x ? Color.green : Color.blue;
   }

   @Override
   Iterator getIterator(Stroke2 s) {
      return ((AverageData)s.getData(AverageDistiller.DATA_KEY)).iterator();
   }

   private String[] HINT_TYPES =
      new String[] { AverageDistiller.DATA_KEY };

   @Override
   public String[] getHintTypes() {
      return HINT_TYPES;
   }

}
