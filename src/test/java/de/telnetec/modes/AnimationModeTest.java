/*
 * Drives the animation mode through the view. Each test parses a small construction on the Swing
 * event thread, adds it to the view, switches to the animation mode and clicks the point, then
 * takes the newest element as the Animator. The run tests start it, either by clicking its
 * play/pause view or by setting animRunning on the event thread, then sleep in real time, settle,
 * and compare the point's position before and after. The helpers below turn a point into screen
 * pixels for the click and into a polar angle about the origin for the comparison.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Animator;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementView;

import java.io.StringReader;

import javax.swing.SwingUtilities;

import org.junit.Test;

import scribble.ConstructionReader;
import scribble.InputReader;

/**
 * The animation mode: a click on a point on a circle makes an animation, whose play/pause button
 * in the view starts it running round the circle, and stops it again.
 */
public class AnimationModeTest extends ViewTestBase {

  /**
   * Maps the point's homogeneous coordinates through the view to pixels, so that a click lands on
   * the point; p must be a PGPoint.
   */
  private Point2 screen(PGElement p) {
    Point2 s = new Point2();
    view.worldToScreen(((PGPoint) p).coords, s);
    return s;
  }

  /**
   * The dehomogenised point's angle about the origin, where the circle and arc below are centred;
   * for example, (0,-2,1) gives atan2(-2, 0) = -π/2.
   */
  private double angle(PGElement p) {
    Vec c = ((PGPoint) p).coords;
    return Math.atan2(c.getYR() / c.getZR(), c.getXR() / c.getZR());
  }

  @Test
  public void playButtonRunsThePointRoundItsCircle() throws Exception {
    // Circle about A=(0,0) through B=(2,0), so its radius is 2; P starts at (0,-2).
    ConstructionReader reader = new ConstructionReader(new InputReader(new StringReader(
        "(\"A\"):=FreePoint([0,0,1]);(\"B\"):=FreePoint([2,0,1]);"
        + "(\"c\"):=CircleMP(\"A\",\"B\");(\"P\"):=PointOnCircle(\"c\",[0,-2,1]);")));
    reader.dispatcher = d;
    // invokeAndWait runs the parse and the port setup on the event thread and returns only once
    // both are done.
    SwingUtilities.invokeAndWait(() -> {
      reader.parse();
      d.addElementsToPort(view);
    });
    PGElement p = d.geometry.elements.lastElement();
    use("modes.AnimationModeNew()");
    Point2 at = screen(p);
    drag((int) at.getX(), (int) at.getY(), (int) at.getX(), (int) at.getY());
    // The cast relies on the click having appended the Animator as the newest element.
    Animator animator = (Animator) d.geometry.elements.lastElement();
    assertFalse(animator.animRunning.getValue());

    // the play/pause button is the animation's view; a click on it in the move mode plays
    ElementView button = view.getElementView(animator);
    assertNotNull(button);
    int bx = -1, by = -1;
    // Scans the view in 4-pixel steps and stops at the first hit; the +4 moves the click one step
    // past that first hit into the button.
    for (int x = 0; x < view.getWidth() && bx < 0; x += 4) {
      for (int y = 0; y < view.getHeight() && bx < 0; y += 4) {
        if (button.hitTest(x, y)) {
          bx = x + 4;
          by = y + 4;
        }
      }
    }
    assertTrue("button shown", bx >= 0);
    use("modes.Move()");
    drag(bx, by, bx, by);
    assertTrue(animator.animRunning.getValue());
    d.animationControl.state.setState(0);
    double start = angle(p);
    // Half a second of real time for the animation to move; the angle must then differ by more
    // than 1e-3 radians.
    Thread.sleep(500);
    settle();
    double moved = angle(p);
    assertNotEquals(start, moved, 1e-3);
    Vec c = ((PGPoint) p).coords;
    // A radius still of 2, within 1e-6, shows the point moved along the circle and not off it.
    assertEquals(2, Math.hypot(c.getXR() / c.getZR(), c.getYR() / c.getZR()), 1e-6);

    // a second click pauses it where it is
    drag(bx, by, bx, by);
    assertFalse(animator.animRunning.getValue());
    settle();
    double paused = angle(p);
    // Once settled after the pause, a further 300 ms must leave the angle unchanged to 1e-12.
    Thread.sleep(300);
    settle();
    assertEquals(paused, angle(p), 1e-12);
  }

  @Test
  public void aClickedPointOnALineRunsAlongIt() throws Exception {
    // The line through (0,0) and (2,1) is y = x / 2, and P starts on it at (1, 0.5).
    ConstructionReader reader = new ConstructionReader(new InputReader(new StringReader(
        "(\"A\"):=FreePoint([0,0,1]);(\"B\"):=FreePoint([2,1,1]);"
        + "(\"a\"):=Join(\"A\",\"B\");(\"P\"):=PointOnLine(\"a\",[1,0.5,1]);")));
    reader.dispatcher = d;
    SwingUtilities.invokeAndWait(() -> {
      reader.parse();
      d.addElementsToPort(view);
    });
    PGElement p = d.geometry.elements.lastElement();
    use("modes.AnimationModeNew()");
    Point2 at = screen(p);
    drag((int) at.getX(), (int) at.getY(), (int) at.getX(), (int) at.getY());
    Animator animator = (Animator) d.geometry.elements.lastElement();
    // Here the running flag is set directly, not through the button.
    SwingUtilities.invokeAndWait(() -> animator.animRunning.setValue(true));
    d.animationControl.state.setState(0);
    // start keeps the starting values, so later changes to p's coordinates do not reach it.
    Vec start = new Vec(0, 0, 0);
    start.set(((PGPoint) p).coords);
    Thread.sleep(500);
    settle();
    Vec c = ((PGPoint) p).coords;
    assertNotEquals(start.getXR() / start.getZR(), c.getXR() / c.getZR(), 1e-3);
    // still on y = x / 2
    assertEquals(c.getXR() / c.getZR() / 2, c.getYR() / c.getZR(), 1e-9);
  }

  @Test
  public void aClickedPointOnAnArcRunsAlongIt() throws Exception {
    // The three points lie on the circle of radius 2 about the origin, so the arc is its upper
    // half and P starts at its top.
    ConstructionReader reader = new ConstructionReader(new InputReader(new StringReader(
        "(\"A\"):=FreePoint([2,0,1]);(\"B\"):=FreePoint([0,2,1]);(\"C\"):=FreePoint([-2,0,1]);"
        + "(\"c\"):=Arc(\"A\",\"B\",\"C\");(\"P\"):=PointOnArc(\"c\",[0,2,1]);")));
    reader.dispatcher = d;
    SwingUtilities.invokeAndWait(() -> {
      reader.parse();
      d.addElementsToPort(view);
    });
    PGElement p = d.geometry.elements.lastElement();
    use("modes.AnimationModeNew()");
    Point2 at = screen(p);
    drag((int) at.getX(), (int) at.getY(), (int) at.getX(), (int) at.getY());
    Animator animator = (Animator) d.geometry.elements.lastElement();
    SwingUtilities.invokeAndWait(() -> animator.animRunning.setValue(true));
    d.animationControl.state.setState(0);
    double start = angle(p);
    Thread.sleep(500);
    settle();
    assertNotEquals(start, angle(p), 1e-3);
    Vec c = ((PGPoint) p).coords;
    assertEquals(2, Math.hypot(c.getXR() / c.getZR(), c.getYR() / c.getZR()), 1e-6);
  }

  @Test
  public void aClickedLineThroughAPointTurnsAboutIt() throws Exception {
    use("modes.SemiMultiAdd(algorithms.Through)");
    drag(100, 100, 200, 150);
    PGElement line = d.geometry.elements.lastElement();
    use("modes.AnimationModeNew()");
    // (300,200) lies on the dragged line: from (100,100) with slope 50/100, x = 300 gives y = 200,
    // so the click picks the line.
    drag(300, 200, 300, 200);
    Animator animator = (Animator) d.geometry.elements.lastElement();
    assertEquals(line, animator.owner);
  }
}
