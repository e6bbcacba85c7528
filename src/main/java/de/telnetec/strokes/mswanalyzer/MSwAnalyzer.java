/*
 * Base for the stroke analyzers in this package; painting and performing do nothing unless a
 * subclass overrides them.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

import scribble.AbstractAnalyzer;

public abstract class MSwAnalyzer extends AbstractAnalyzer {

  @Override
  public void paint(Graphics2D g, int x, int y, int width, int height) {
  }

  @Override
  public void perform(Dispatcher disp, ViewPort vp) {
  }

}
