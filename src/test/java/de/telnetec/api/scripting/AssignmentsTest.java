package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.modes.ViewTestBase;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The document's scripts run in its view on each redraw, an empty one too. */
public class AssignmentsTest extends ViewTestBase {

  @Test
  public void anEmptyScriptRunsAgainInTheView() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Assignments scripts = d.getOrCreateAssignments();
      scripts.addScript("", null, "Draw", CindyScriptCompiler.CLASS_NAME);
      scripts.refresh();
      scripts.evaluate(Assignments.OCCASION_SIMPLE_SCRIPT, view);
      scripts.evaluate(Assignments.OCCASION_SIMPLE_SCRIPT, view);
    });
  }
}
