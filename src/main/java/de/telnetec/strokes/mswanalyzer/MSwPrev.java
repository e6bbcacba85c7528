/*
 * Recognizes a single-segment stroke whose normal x component is at least 0.8, where MSwNext tests
 * the negated normal, and, when performed, moves the dispatcher's primary mode one step back
 * within the mode cycle that contains it.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.AnalyzerOverlay;

import scribble.SegmentizerDistiller;
import scribble.Segments;

@Application
public class MSwPrev extends MSwAnalyzer {

  private Mode[][] cycle;

  public MSwPrev(Mode[][] cycle) {
    this.cycle = cycle;
  }

  @Override
  public int score() {
    Segments s = SegmentizerDistiller.getSegments(getStroke());

    if (s.getSegmentCount() != 1) {
      return 0;
    }
    if (s.getNormalX(0) < 0.8) {
      return 0;
    }
    return 100;
  }

  @Override
  public void perform(Dispatcher disp, ViewPort vp) {
    Mode target = null;

    Object m = disp.primaryMode.value;

    // Only the first inner array containing the current mode, compared by identity, is used; with
    // no match the mode stays as it is.
    search: for (int i = 0; i < cycle.length; i++) {
      Mode[] modes = cycle[i];

      for (int j = 0; j < modes.length; j++) {
        if (modes[j] == m) {
          // Stepping back from index 0 wraps to the last entry: with four modes, index 0 goes to
          // 3.
          int index = j - 1;
          if (index < 0) {
            index = modes.length - 1;
          }
          target = modes[index];
          break search;
        }
      }
    }

    if (target != null) {
      disp.primaryMode.setValue(target);
    }
  }

  @Override
  public String getId() {
    return "scribble.msw.prev";
  }

  private AnalyzerOverlay[] RECOGNIZERS = { new SegmentizerDistiller() };

  @Override
  public AnalyzerOverlay[] getRecognizers() {
    return RECOGNIZERS;
  }
}
