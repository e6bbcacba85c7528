/*
 * Scores a stroke as a point: 80 when the segmentizer finds no segments at all, otherwise 0.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.AnalyzerOverlay;

import scribble.SegmentizerDistiller;
import scribble.Segments;

@Application
public class MSwPoint extends MSwAnalyzer {

  @Override
  public int score() {
    Segments s = SegmentizerDistiller.getSegments(getStroke());
    if (s.getSegmentCount() != 0) {
      return 0;
    }
    return 80;
  }

  @Override
  public String getId() {
    return "scribble.msw.point";
  }

  /**
   * This array is static, so every instance returns the same one.
   */
  private static final AnalyzerOverlay[] RECOGNIZERS = { new SegmentizerDistiller() };

  @Override
  public AnalyzerOverlay[] getRecognizers() {
    return RECOGNIZERS;
  }
}
