/*
 * Runs scripts against elements that the base class's tools create through use, drag and world. A
 * script enters in one of two ways: run computes a console ScriptTask on the event thread and
 * returns its result text, while script adds code to the document's assignments for an occasion
 * and refreshes them. Results are checked through coordinates, script output, the undo log and a
 * painted image.
 */
package de.telnetec.api.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.actions.scripting.SimpleScriptTableModel;
import de.telnetec.api.ScriptTask;
import de.telnetec.controls.PortFrame;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;
import de.telnetec.modes.ViewTestBase;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import scribble.CdyScriptingLanguage;

import org.junit.Test;

/** Scripts of the document's events and of its console, on elements that the tools made. */
public class ScriptJobsTest extends ViewTestBase {

  /**
   * The task is built for the "Shell" occasion and computed synchronously on the event thread, so
   * resultText is set by the time it is returned.
   */
  private String run(String code) throws Exception {
    ScriptTask task = new ScriptTask(code, d, view, "Shell");
    SwingUtilities.invokeAndWait(task::compute);
    return task.resultText;
  }

  private void script(String occasion, String code) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The script is added and the assignments refreshed in one event-thread step, before any
      // later event or redraw uses them.
      d.getOrCreateAssignments().addScript(code, null, occasion, CindyScriptCompiler.CLASS_NAME);
      d.getOrCreateAssignments().refresh();
    });
  }

  /**
   * Divides by the third homogeneous coordinate to give the Euclidean x.
   */
  private double x(String name) {
    Vec c = ((PGFlat) d.geometry.findElement(name)).coords;
    return c.x / c.z;
  }

  @Test
  public void tickScriptsRunWhileTheAnimationPlays() throws Exception {
    use("modes.SingleAdd()");
    // A drag that starts and ends at the same pixel acts as a click and places point A.
    drag(100, 100, 100, 100);
    script(Assignments.EVENT_TICK, "A.x = A.x + 1");
    double start = x("A");
    // State 0 and state 1 stand for playing and pausing here: A must move more than one unit
    // during the 500 ms of play, and not at all during the 300 ms after the pause.
    SwingUtilities.invokeAndWait(() -> d.animationControl.state.setState(0));
    Thread.sleep(500);
    SwingUtilities.invokeAndWait(() -> d.animationControl.state.setState(1));
    settle();
    double paused = x("A");
    assertTrue(paused > start + 1);
    Thread.sleep(300);
    settle();
    assertEquals(paused, x("A"), 1e-9);
  }

  @Test
  public void aToolsCircleIsACircleAndMouseGivesTheWorldPoint() throws Exception {
    use("modes.MultiAdd(algorithms.CircleMP)");
    // The circle tool used from A at (300, 200) to B at (400, 200) adds the circle as the third
    // element, after its two points.
    drag(300, 200, 400, 200);
    PGElement circle = d.geometry.elements.get(2);
    String c = circle.label;
    // The expected list covers four checks: c is a circle, it is the only one, its center is A,
    // and its radius equals dist(A, B).
    assertEquals("[true, [\"" + c + "\"], true, true]", run("[iscircle(" + c + "), allcircles(), dist(" + c
        + ".center, A.xy) < 0.000001, abs(" + c + ".radius - dist(A, B)) < 0.000001]"));
    assertTrue(((PGConic) circle).format(d.displayFormat).startsWith("(x"));

    use("modes.Move()");
    script(Assignments.EVENT_MOUSE_DOWN, "B.xy = mouse().xy");
    // The mouse-down script sets B to the world point under the click, which must match the view's
    // own mapping of pixel (100, 100).
    drag(100, 100, 100, 100);
    Vec b = new Vec(((PGFlat) d.geometry.findElement("B")).coords).normalizeThird();
    Vec w = world(100, 100).normalizeThird();
    assertEquals(w.x, b.x, 1e-6);
    assertEquals(w.y, b.y, 1e-6);
  }

  @Test
  public void aSimpleScriptsResultFollowsTheDraggedPoint() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    script(Assignments.EVENT_SIMPLE_SCRIPT, "A.x");
    use("modes.Move()");
    drag(100, 100, 200, 100);
    String x = run("A.x");
    // After A is dragged to (200, 100), the stored result of the simple script "A.x" must equal a
    // fresh console evaluation of the same code.
    assertEquals(x, d.getOrCreateAssignments().getScriptsForEvent(Assignments.EVENT_SIMPLE_SCRIPT).get(0).getResult());
  }

  @Test
  public void clearingTheOnlySimpleScriptLeavesOneEmptyRow() throws Exception {
    script(Assignments.EVENT_SIMPLE_SCRIPT, "1+1");
    script(Assignments.EVENT_SIMPLE_SCRIPT, "");
    SimpleScriptTableModel table = d.getOrCreateAssignments().getScriptCompiler();
    // Two simple-script rows exist, one holding "1+1" and one empty. Clearing column 1 of the
    // first row must still leave exactly one row.
    SwingUtilities.invokeAndWait(() -> table.setValueAt("", 0, 1));
    assertEquals(1, table.getRowCount());
  }

  @Test
  public void listsThatAreNoPointOrColorAreRefused() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    // the wrong lists change nothing and the script goes on
    assertEquals("[1, 2]", run("A.xy=[1]; A.xy=[2,\"q\"]; A.color=[1]; A.xy=[1,2]; A.xy"));
  }

  @Test
  public void texformWritesTheNamesOfAListsElementsAndOfARemovedOneNull() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(200, 100, 200, 100);
    // p keeps the reference to B after B is removed, so texform shows A and then null.
    assertEquals("\\left[A, null\\right]", run("p = B; removeelement(B); texform([A, p])"));
  }

  @Test
  public void anElementThatCreateMakesIsDrawnListedAndUndoneAsAToolsIs() throws Exception {
    assertEquals("[\"C\"]", run("create([\"C\"],\"FreePoint\",[[4,6,1]])"));
    assertEquals("[\"C\"]", run("allpoints()"));
    // A point made by create must be registered in the ports just as a tool's point is, and undone
    // by one undo step.
    assertTrue(d.geometry.findElement("C").inPorts);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals("[]", run("allpoints()"));
  }

  @Test
  public void createBuildsOnTheElementsThatItsParametersName() throws Exception {
    run("create([\"A\"],\"FreePoint\",[[0,0,1]]); create([\"B\"],\"FreePoint\",[[2,2,1]]);"
        + "create([\"C\"],\"FreePoint\",[[0,2,1]]); create([\"D\"],\"FreePoint\",[[2,0,1]]);"
        + "create([\"a\"],\"Join\",[A,B]); create([\"b\"],\"Join\",[C,D])");
    // Lines a and b are built from the points A = (0,0), B = (2,2), C = (0,2) and D = (2,0).
    assertEquals("[\"M\"]", run("create([\"M\"],\"Meet\",[a,b])"));
    run("B.xy=[4,2]");
    // With B at (4, 2), line a is y = x / 2 and line b is x + y = 2. Together they give x = 4/3
    // and y = 2/3, shown to four decimals.
    assertEquals("[1.3333, 0.6667]", run("M.xy"));
  }

  @Test
  public void aFieldsLineColorDoesNotSpillIntoLaterDrawing() throws Exception {
    // The vertical line is drawn at the world x of pixel (340, 175), the centre of the 680 by 350
    // image checked afterwards.
    double x = world(340, 175).normalizeThird().x;
    script(Assignments.EVENT_DRAW, "drawfield([1,0], linecolor->[0,1,0]); draw([" + x + ",-99],[" + x + ",99], size->9)");
    run("1");
    settle();
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    // The thick line drawn after drawfield must not take the field's green line colour.
    assertNotEquals(Color.green, new Color(image.getRGB(340, 175)));
  }

  @Test
  public void aCustomToolsScriptRunsInTheLanguageThatTheEditorNames() throws Exception {
    Script script = new Script("(\"E\"):=FreePoint([6,-2,1]);", d.getLanguage(CdyScriptingLanguage.COMPILER_CLASS_NAME));
    SwingUtilities.invokeAndWait(() -> {
      // The script is compiled and evaluated on the event thread in the CdyScript language taken
      // from the document.
      script.compile();
      script.getCompiled().evaluate();
    });
    assertTrue(d.geometry.findElement("E") != null);
  }

  @Test
  public void theShownCommandLineStaysWhenAScriptRebuildsTheToolbars() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher doc = Application.getInstance().newDocument();
      doc.modeLoader.getAction("actions.CommandLine()").perform(doc.portList.get(0), false);
      PortFrame window = doc.portList.get(0).getOwnerWindow();
      // as ApplyScriptTask does after a Custom Tools script
      Application.getInstance().scriptsChanged();
      // After scriptsChanged rebuilds the toolbars, the command line's input field must still sit
      // inside the same window.
      assertTrue(SwingUtilities.isDescendingFrom(window.getInputField(), window));
    });
  }
}
