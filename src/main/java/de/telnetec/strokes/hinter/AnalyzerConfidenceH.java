package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics;
import java.util.Iterator;

/**
 * Lists the score of each analyzer for the current stroke on the shared text overlay: those of a
 * fixed list, or the active ones of a mode.
 */
public class AnalyzerConfidenceH extends StrokeHinter {

   private ScribbleMode mode;
   private Analyzer[] analyzers;

   public AnalyzerConfidenceH(ScribbleMode mode) {
      this.mode = mode;
   }

   public AnalyzerConfidenceH(Analyzer[] analyzers) {
      this.analyzers = analyzers;
   }

   @Override
   void paintSimpleHint(
      Graphics g, ViewPort port,
      Stroke2 stroke
   ) {
      TextOverlayHinter text = TextOverlayHinter.getInstance();
      if (mode != null) {
         Iterator i = mode.getAnalyzers().iterator();
         while (i.hasNext()) {
            Analyzer a = (Analyzer)i.next();
            text.addValue(a.getShortName(), a.evaluate());
         }
      }
      else {
         for (Analyzer a : analyzers)
            text.addValue(a.getShortName(), a.evaluate());
      }
   }

}
