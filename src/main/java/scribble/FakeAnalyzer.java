/*
 * Analyzer that scores 0 for every stroke; execute, drawIcon, onStroke and onPoint do nothing.
 */
package scribble;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics2D;

public class FakeAnalyzer extends AbstractAnalyzer {

  @Override
  public String getName() { return "scribble.fakeint"; }

  @Override
  public String getLabel() {
    // size is 11 from its initializer, so the label reads FakeAnalyzer11.
    return "FakeAnalyzer" + size;
  }

  @Override
  public int score() {
    return 0;
  }

  @Override
  public AnalyzerOverlay[] getRequiredStrokes() {
    // Builds a new array on each call, with a fresh AverageDistiller created from size.
    return new AnalyzerOverlay[]{
      new AverageDistiller(size),
      new ThroughDistiller()
    };
  }

  public void onStroke(Stroke2 s) { }

  public void onPoint(ScribblePoint p) { }

  @Override
  public void execute(Dispatcher port, ViewPort view) { }

  @Override
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) { }

  private int size = 11;
}
