/*
 * Recognizes a single-segment stroke whose negated normal x component is at least 0.8, and, when
 * performed, moves the dispatcher's primary mode one step forward within the mode cycle that
 * contains it.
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
public class MSwNext extends MSwAnalyzer {

  /**
   * Groups of modes; each inner array is a ring stepped through in order, and the current mode is
   * looked up by identity.
   */
  private Mode[][] cycle;

  public MSwNext(Mode[][] cycle) {
    this.cycle = cycle;
  }

  @Override
  public int score() {
    Segments s = SegmentizerDistiller.getSegments(getStroke());

    if (s.getSegmentCount() != 1) {
      return 0;
    }
    if (s.getNegatedNormalX(0) < 0.8) {
      return 0;
    }
    return 100;
  }

  @Override
  public void perform(Dispatcher disp, ViewPort vp) {
    Mode target = null;

    Object m = disp.primaryMode.value;

    // The first inner array holding the current mode wins and the labeled break leaves both loops;
    // with no match target stays null and the mode is left unchanged.
    search: for (int i = 0; i < cycle.length; i++) {
      Mode[] modes = cycle[i];

      for (int j = 0; j < modes.length; j++) {
        if (modes[j] == m) {
          // The modulo wraps the last entry to the first: with three modes, index 2 steps to 0.
          target = modes[(j + 1) % modes.length];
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
    return "scribble.msw.next";
  }

  private AnalyzerOverlay[] RECOGNIZERS = { new SegmentizerDistiller() };

  @Override
  public AnalyzerOverlay[] getRecognizers() {
    return RECOGNIZERS;
  }
}
