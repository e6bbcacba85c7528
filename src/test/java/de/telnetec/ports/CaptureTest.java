/*
 * Records a click that adds a point and a drag that moves it, with capturing switched on. It
 * writes them out with a hand-made free-points section holding one point A, then reads the file
 * back.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import de.telnetec.actions.SaveCaptureToFile;
import de.telnetec.comm.CaptureRunner;
import de.telnetec.modes.ViewTestBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mouse events of a view with capturing on, saved as Save Capture writes them, read back. */
public class CaptureTest extends ViewTestBase {

  static {
    // the setting is read once, when the capture events load
    System.setProperty("cinderella.capture", "true");
  }

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void theCaptureReaderTakesTheEventsAndTheFreePointsAfterThem() throws Exception {
    // A single click adds a point at (100, 100), which the next drag then moves.
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    use("modes.Move()");
    drag(100, 100, 150, 180);
    File file = folder.newFile("drag.cap");
    try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
      ((CaptureListener) CaptureListener.forElement(d)).writeCapture(out, view);
      out.println(SaveCaptureToFile.FREE_POINTS_SECTION);
      out.println("name=A;xr=1.0;xi=0.0;yr=2.0;yi=0.0;zr=1.0;zi=0.0");
    }
    // One reader serves both reads: loadEvents takes the event part, and readFreePoints must then
    // find only A's line after it.
    BufferedReader in = CaptureRunner.openCaptureFile(file);
    new CaptureRunner(d, view, 0, 0).loadEvents(view, in);
    assertEquals(Collections.singleton("A"), CaptureRunner.readFreePoints(in).keySet());
  }
}
