/*
 * Adds a midpoint algorithm to a loaded construction, then undoes and redoes it through the
 * kernel's history. It checks that the output element N and its algorithm leave and return
 * together. Every change runs through ConstructionFileTest.onJobThread, and the class setup starts
 * the shared environment once before the test.
 */
package scribble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** An added element is taken back by the document's undo history and brought back by redo. */
public class UndoTest {

  @BeforeClass
  public static void start() {
    ConstructionFileTest.start();
  }

  @Test
  public void undoRemovesAnAddedElementAndRedoRestoresIt() {
    // The inputs are the loaded elements B and C, and the single output is named N.
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    Vector<Object> in = new Vector<Object>();
    in.add(api.getElementForName("B"));
    in.add(api.getElementForName("C"));
    Vector<String> out = new Vector<String>();
    out.add("N");
    Algorithm[] mid = new Algorithm[1];
    ConstructionFileTest.onJobThread(() -> {
      mid[0] = api.addAlgorithm("Mid", in, out, null);
      // a mode records the step once its elements are in
      api.getKernel().actionLog.record(null);
    });
    assertNotNull(api.getElementForName("N"));

    ActionLog history = api.getKernel().history;
    assertTrue(history.canUndo());
    // Undo must remove both the named output and the algorithm object that produced it.
    ConstructionFileTest.onJobThread(history::undo);
    assertNull(api.getElementForName("N"));
    assertFalse(api.getKernel().geometry.getAlgorithms().contains(mid[0]));
    assertTrue(history.canRedo());

    ConstructionFileTest.onJobThread(history::redo);
    assertNotNull(api.getElementForName("N"));
    assertTrue(api.getKernel().geometry.getAlgorithms().contains(mid[0]));
    // Redo brings back the same algorithm object, and N's position at 0.5, 1 is checked only after
    // a recalculation.
    ConstructionFileTest.onJobThread(api.getKernel()::recalculate);
    ConstructionFileTest.assertPoint(api, "N", 0.5, 1);
  }
}
