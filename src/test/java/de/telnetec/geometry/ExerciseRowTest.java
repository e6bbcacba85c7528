/*
 * Loads one free point and builds an exercise row from a snapshot of the geometry, then sets its
 * four texts. It writes the whole construction as a program and loads that into a new kernel. The
 * row read back must carry the solution flag, the same texts and one state entry at A's position
 * (4, 3).
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.StringWriter;

import org.junit.Test;

/** The steps of an exercise are written with the construction and read back with it. */
public class ExerciseRowTest {

  @Test
  public void stepsAreWrittenAndReadBack() {
    ConstructionFileTest.start();
    Main api = ConstructionFileTest.load("(\"A\"):=FreePoint([4.0,3.0,1.0]);\n");
    Dispatcher kernel = api.getKernel();
    // a step as the editor's "+" adds it, with the texts its dialog keeps on OK
    ExerciseRow row = new ExerciseRow(kernel, true);
    // The snapshot is the state kept with the row; with only A in the construction, it holds a
    // single Vec.
    row.load(kernel.geometry.snapshot());
    // The quote and the line break test that the text is escaped on writing and restored on
    // reading.
    row.setTextMessage("Draw the \"midpoint\"\nof A");
    row.setRevealMessage("reveal");
    row.setHint("M");
    row.setSuccessMessage("Well done");

    StringWriter file = new StringWriter();
    MessageFormatter.writeProgram(file, kernel.geometry, kernel);
    ExerciseModel model = ConstructionFileTest.load(file.toString()).getKernel().getGeometryModel();

    assertEquals(1, model.getRowCount());
    ExerciseRow read = model.getRow(0);
    assertTrue(read.getSolution());
    assertEquals("Draw the \"midpoint\"\nof A", read.getTextMessage());
    assertEquals("reveal", read.getRevealMessage());
    assertEquals("M", read.getHint());
    assertEquals("Well done", read.getSuccessMessage());
    assertEquals(1, read.getState().size());
    Vec a = (Vec) read.getState().get(0);
    // State coordinates are homogeneous, so x and y are divided by z: [4,3,1] gives (4, 3).
    assertEquals(4, a.x / a.z, 1e-9);
    assertEquals(3, a.y / a.z, 1e-9);
  }
}
