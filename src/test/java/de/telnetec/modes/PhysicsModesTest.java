/*
 * Exercises the physics modes through ViewTestBase. A construction text is parsed into the
 * document d, a mode is picked with use and driven by synthetic drags, and the animator is then
 * stepped by hand with fixed time steps. Positions are read from the first element's coordinates
 * vector after stepping, so the checks rely on that vector being updated in place, and each one is
 * divided by z.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.animations.Spring;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.swing.SwingUtilities;

import org.junit.Test;

import scribble.ConstructionReader;
import scribble.InputReader;

/**
 * Physics tools: a mass put on a point falls, a floor segment across its path stops it, and a
 * spring ends at its points and is undone and redone.
 */
public class PhysicsModesTest extends ViewTestBase {

  @Test
  public void aFloorSegmentStopsAFallingMass() throws Exception {
    ConstructionReader reader = new ConstructionReader(new InputReader(new StringReader(
        "(\"A\"):=FreePoint([0,0,1]);\n"
        + "behavior {Environment(); setParams(1.0,1.0,0.0); addToLevel(1);}\n"
        + "behavior {Mass(); setParams(\"A\",1.0,1.0,false); addToLevel(3); addToLevel(5);}\n")));
    // The reader needs its dispatcher before parse, so the parsed elements land in d.
    reader.dispatcher = d;
    // Parsing and handing the elements to the view run together on the Swing thread, so the view
    // has them before any drag.
    SwingUtilities.invokeAndWait(() -> {
      reader.parse();
      d.addElementsToPort(view);
    });
    Vec a = ((PGPoint) d.geometry.elements.firstElement()).coords;
    // the mass falls towards y = 2; the floor is dragged at y = 1
    Point2 s = new Point2();
    view.worldToScreen(new Vec(-1, 1, 1), s);
    use("modes.AddFloor2(algorithms.Segment)");
    drag((int) s.x, (int) s.y, (int) s.x + 80, (int) s.y);
    // The floor's height is read back from the pressed pixel rather than taken as 1, because the
    // int cast can move the press by up to one pixel.
    double floor = world((int) s.x, (int) s.y).y / world((int) s.x, (int) s.y).z;
    d.animator.resetAndRefresh();
    // Forty steps of 0.05 simulate two time units.
    for (int step = 1; step <= 40; step++) {
      d.animator.advance(0.05, d, 0.05);
    }
    assertEquals(0, a.x / a.z, 1e-9);
    assertTrue("the mass at " + a.y / a.z + " passed the floor at " + floor, a.y / a.z <= floor);
  }

  /** Mass clicked on a free point that is already there makes that point fall. */
  @Test
  public void aMassClickedOnAnExistingPointFalls() throws Exception {
    ConstructionReader reader = new ConstructionReader(new InputReader(new StringReader(
        "(\"A\"):=FreePoint([0,0,1]);\n"
        + "behavior {Environment(); setParams(1.0,1.0,0.0); addToLevel(1);}\n")));
    reader.dispatcher = d;
    SwingUtilities.invokeAndWait(() -> {
      reader.parse();
      d.addElementsToPort(view);
    });
    Vec a = ((PGPoint) d.geometry.elements.firstElement()).coords;
    Point2 s = new Point2();
    view.worldToScreen(new Vec(0, 0, 1), s);
    use("modes.AddFreeMass()");
    // Start and end are equal, so drag sends no drag events and ends with a click on A.
    drag((int) s.x, (int) s.y, (int) s.x, (int) s.y);
    // There is still one element, so the mass went onto A rather than making a new point.
    assertEquals(1, d.geometry.elements.size());
    d.animator.resetAndRefresh();
    for (int step = 1; step <= 20; step++) {
      d.animator.advance(0.05, d, 0.05);
    }
    // Twenty steps of 0.05 must move A more than 0.1 away from y = 0.
    assertTrue("the point stayed at " + a.y / a.z, Math.abs(a.y / a.z) > 0.1);
  }

  /**
   * A spring ends at its points, and it is undone, with the animation's controls, and redone with
   * both its points.
   */
  @Test
  public void aSpringEndsAtItsPointsAndIsUndoneAndRedone() throws Exception {
    use("modes.AddSpring(algorithms.Segment)");
    drag(100, 100, 250, 100);
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    // The pixel 10 px past the drag's end, on the same row, must match the far corner, so the
    // spring draws nothing beyond its end point.
    assertEquals(image.getRGB(650, 20), image.getRGB(260, 100));
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(0, d.geometry.elements.size());
    SwingUtilities.invokeAndWait(() -> d.actionLog.redo());
    settle();
    // Redo brings back three elements: the spring and both its end points.
    assertEquals(3, d.geometry.elements.size());
  }

  @Test
  public void anInverseSquareSpringIsReopenedAsOne() throws Exception {
    use("modes.AddSpring(algorithms.Segment)");
    drag(100, 100, 250, 100);
    spring(d).type = Spring.MODE_INVERSE_SQUARE;
    // The inverse-square type must survive writing the document and opening the file again.
    assertEquals(Spring.MODE_INVERSE_SQUARE, spring(reopen()).type);
  }

  /** A spring-and-mass scene (.cns) larger than 8192 bytes opens with all its masses. */
  @Test
  public void aLargeSceneFileOpensWithAllItsMasses() throws Exception {
    File file = File.createTempFile("scene", ".cns");
    file.deleteOnExit();
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeInt(1356468511);
      out.writeFloat(980);
      out.writeFloat(0.1f);
      out.writeFloat(1);
      out.writeInt(0);
      out.writeInt(0);
      out.writeBoolean(false);
      out.writeFloat(0);
      out.writeFloat(0);
      out.writeFloat(0);
      // 600 records of one boolean and four floats take 17 bytes each, which is 10200 bytes. With
      // the 41-byte header and the trailing int, the file is 10245 bytes, past 8192.
      out.writeInt(600);
      for (int i = 0; i < 600; i++) {
        out.writeBoolean(true);
        out.writeFloat(i);
        out.writeFloat(100);
        out.writeFloat(i);
        out.writeFloat(100);
      }
      out.writeInt(0);
    }
    SwingUtilities.invokeAndWait(() -> MessageFormatter.readConstruction(d, file));
    assertEquals(600, d.animator.masses.size());
  }

  /**
   * Returns the Spring behaviour of the first element, in element order, that has one, and fails
   * the test when none does.
   */
  private static Spring spring(Dispatcher document) {
    for (PGElement e : document.geometry.elements) {
      if (e.getBehavior() instanceof Spring) {
        return (Spring) e.getBehavior();
      }
    }
    throw new AssertionError("no spring");
  }
}
