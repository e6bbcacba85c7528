/*
 * Swing tests of the toolbar chooser on ViewTestBase's kernel d. The first stores the model's tool
 * identifiers as the default for "toolbar.magic.exercise" and opens ToolbarChooser2 on the event
 * thread. It polls until OK is found with a nonzero width, then checks the ticked rows and the
 * identifier string. Finally it clicks OK and waits on a latch for the chooser's callback. The
 * second adds a Move tool to a FunctionToolbar and checks that the tool's component is parented by
 * the bar.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.modes.ViewTestBase;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Choose tools of the exercise editor: the exercise's tools show ticked, and its OK button is laid
 * out and hands the choice on.
 */
public class ToolbarChooserTest extends ViewTestBase {

  /**
   * Depth-first search for a JButton with exactly this text; it returns the first match in
   * component order, or null. A nested hit is searched twice, once to test and once to return it.
   */
  private static JButton find(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof JButton && text.equals(((JButton) child).getText())) {
        return (JButton) child;
      }
      if (child instanceof Container && find((Container) child, text) != null) {
        return find((Container) child, text);
      }
    }
    return null;
  }

  @Test
  public void okIsShownAndKeepsTheChoice() throws Exception {
    // as ExerciseSaveListener opens it
    String tools = String.join(";", d.getGeometryModel().getToolIdentifiers());
    // stored as ExerciseSaveListener stores it; the tests load no user profile
    Preferences.setDefault("toolbar.magic.exercise", tools);
    ArrayList modes = new ArrayList(Arrays.asList(d.modeLoader
        .getFunctionsByName(Preferences.getProperty("cinderella.exercise.menu"), false)));
    ToolbarChooser2 chooser = new ToolbarChooser2(d, "magic.exercise", modes,
        Preferences.getProperty("cinderella.exercise.menu.default"));
    // The chooser's OK callback counts this down; the await further on fails after 5 seconds if
    // the callback never runs.
    CountDownLatch ok = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(() -> chooser.show(e -> ok.countDown()));
    JButton button = null;
    // Up to 100 tries at 100 ms, about 10 seconds, because the dialog is shown and laid out later
    // on the event thread; the loop ends once OK exists and has a width.
    for (int i = 0; i < 100 && (button == null || button.getWidth() == 0); i++) {
      Thread.sleep(100);
      // validate forces layout on the event thread, so the button's width is set before it is
      // read.
      SwingUtilities.invokeAndWait(() -> chooser.dialog.validate());
      button = find(chooser.dialog.getContentPane(), Localizer.getString("OK"));
    }
    assertTrue("OK laid out", button != null && button.getWidth() > 0);
    int ticked = 0;
    for (int i = 0; i < chooser.model.getRowCount(); i++) {
      // Column 0 holds each row's tick as a Boolean.
      ticked += (Boolean) chooser.model.getValueAt(i, 0) ? 1 : 0;
    }
    // For example, identifiers "a;b;c" must give exactly three ticked rows.
    assertEquals("the exercise's tools are ticked", tools.split(";").length, ticked);
    assertEquals(tools, chooser.getToolbarIdent());
    // The button is copied to a variable that is never reassigned, so the lambda can use it.
    JButton b = button;
    SwingUtilities.invokeAndWait(() -> b.doClick());
    assertTrue(ok.await(5, TimeUnit.SECONDS));
  }

  /** A tool added to the chooser's toolbar preview shows in it. */
  @Test
  public void aToolAddedToThePreviewIsShown() throws Exception {
    // Components are made and checked on the event thread, as Swing requires.
    SwingUtilities.invokeAndWait(() -> {
      FunctionToolbar bar = new FunctionToolbar();
      bar.add(d.modeLoader.createFunctions("modes.Move()", false)[0]);
      assertEquals(bar.getComponent(), bar.components.get(0).getParent());
    });
  }
}
