/*
 * Scores a stroke as a straight line: 95 when the segmentizer finds exactly one segment whose
 * maximum deviation is at most 0.2, otherwise 0.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.AnalyzerOverlay;

import scribble.SegmentizerDistiller;
import scribble.Segments;

@Application
public class MSwLine extends MSwAnalyzer {

  @Override
  public int score() {
    Segments s = SegmentizerDistiller.getSegments(getStroke());

    if (s.getSegmentCount() != 1) {
      return 0;
    }
    // A deviation of exactly 0.2 still counts as a line.
    if (s.getMaxDist() > 0.2) {
      return 0;
    }
    return 95;
  }

  @Override
  public String getId() {
    return "scribble.msw.line";
  }

  private AnalyzerOverlay[] RECOGNIZERS = { new SegmentizerDistiller() };

  @Override
  public AnalyzerOverlay[] getRecognizers() {
    return RECOGNIZERS;
  }
}
