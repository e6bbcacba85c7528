package de.telnetec.strokes.hinter;

import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Shows the icon of the analyzer that best matches the stroke in the top left corner while it is
 * drawn, and on release constructs what that analyzer stands for.
 */
public class BestAnalyzerHinter implements BasisPaintable {

   private static final int WIDTH = 40;
   private static final int HEIGHT = 30;

   private ScribbleMode mode;

   public BestAnalyzerHinter(ScribbleMode mode) {
      this.mode = mode;
   }

   /**
    * Performs the best analyzer, if any, in the view of its stroke.
    */
   public void showHint(Dispatcher port) {
      Analyzer best = mode.getBestAnalyzer();
      if (best == null) return;
      ViewPort view = best.getStroke().getView();
      best.perform(port, view);
      view.repaint();
   }

   @Override
   public void paintForeground(Graphics2D g, ViewPort port) {
      Analyzer best = mode.getBestAnalyzer();
      if (best == null) return;
      g.setColor(Color.white);
      g.fillRect(0, 0, WIDTH, HEIGHT);
      best.drawIcon(g, 0, 0, WIDTH, HEIGHT);
      g.setColor(Color.gray);
      g.drawRect(0, 0, WIDTH, HEIGHT);
   }

}
