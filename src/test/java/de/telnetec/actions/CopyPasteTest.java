package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.algorithms.Text;
import de.telnetec.api.ScriptTask;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.FontSetting;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Copy of a whole construction, then Edit > Paste into a new document; File > Save Capture
 * with capture off.
 */
public class CopyPasteTest {

  static final String TEXT = "//Cindy-3.0 beta build 2088 (2024/10/07 15:36)\n"
      + "(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"B\"):=FreePoint([1.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"C\"):=FreePoint([0.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"a\"):=Join(\"A\",\"B\");\n";

  @BeforeClass
  public static void start() {
    Preferences.loadDefaultProfile();
    Application.init();
  }

  @Test
  public void pasteRebuildsTheCopiedElementsDrawn() throws Exception {
    File f = File.createTempFile("copy", ".cdy");
    Files.write(f.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher from = Application.openFile(f);
      // the command line gives the line a size and B a colour as RGB
      new ScriptTask("a.size=6; B.color=[0,0,1]", from, null, "Shell").compute();
      from.geometry.selectAllElements();
      from.modeLoader.getAction("actions.Copy()").perform(from.portList.get(0), false);
      // the copy leaves the document whole: saving writes every element
      StringWriter saved = new StringWriter();
      MessageFormatter.writeProgram(saved, from.geometry, from);
      assertTrue(saved.toString().contains("(\"A\"):=FreePoint("));
      // Copy as JSON marks what is pinned and whose label shows, not what the copy marked
      PGElement c = from.geometry.getElement("C");
      try {
        c.setAttribute(TraceableElement.pinningProperty, new FontSetting(true));
        c.setAttribute(TraceableElement.labeledProperty, new FontSetting(false));
      } catch (AttributeException x) {
        throw new AssertionError(x);
      }
      String json = ((CopyJSON) from.modeLoader.getAction("actions.CopyJSON()")).toJson();
      assertEquals(1, json.split("\"pinned\"", -1).length - 1);
      assertEquals(3, json.split("\"labeled\"", -1).length - 1);

      Dispatcher to = Application.getInstance().newDocument();
      ViewPort view = to.portList.get(0);
      to.modeLoader.getAction("actions.Paste()").perform(view, false);
      assertEquals(4, to.geometry.elements.size());
      for (PGElement e : from.geometry.elements) {
        PGElement copy = to.geometry.getElement(e.label);
        assertEquals(e.algorithm.getClass(), copy.algorithm.getClass());
        assertEquals(0, ((PGFlat) e).coords.distance(((PGFlat) copy).coords), 1e-9);
        assertTrue(e.label, view.elementViews.containsKey(copy));
      }
      assertEquals(6, to.geometry.getElement("a").getStyle().lineSize, 0);
      assertEquals(Color.BLUE, to.geometry.getElement("B").getColor());
    });
  }

  /**
   * Edit > Paste into the document copied from: a text's inline formula names the pasted points
   * and keeps its Greek letter, and a point hidden by a script or in the inspector stays hidden, a
   * shown one shown.
   */
  @Test
  public void pastedTextsAndHiddenPointsNameAndKeepTheirCopies() throws Exception {
    File f = File.createTempFile("copy", ".cdy");
    Files.write(f.toPath(), (TEXT + "(\"T\"):=Text();\n\"T\".setText(\"\u03b1d=@{dist(A,B)}\");\n")
        .getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher d = Application.openFile(f);
      new ScriptTask("A.visible=false", d, null, "Shell").compute();
      try {
        d.geometry.getElement("B").setAttribute(TraceableElement.visibleProperty,
            new FontSetting(false));
      } catch (AttributeException x) {
        throw new AssertionError(x);
      }
      d.geometry.selectAllElements();
      d.modeLoader.getAction("actions.Copy()").perform(d.portList.get(0), false);
      d.modeLoader.getAction("actions.Paste()").perform(d.portList.get(0), false);
      assertEquals("\u03b1d=@{dist(A',B')}", ((Text) d.geometry.getElement("T'").algorithm).getText());
      assertFalse(d.geometry.getElement("A'").isDrawn());
      assertFalse(d.geometry.getElement("B'").isDrawn());
      assertTrue(d.geometry.getElement("C'").isDrawn());
    });
  }

  /** A text docked to a point that is then deleted is copied and pasted free, at that point. */
  @Test
  public void aTextDockedToADeletedPointPastesAtThatPoint() throws Exception {
    File f = File.createTempFile("copy", ".cdy");
    Files.write(f.toPath(), (TEXT + "(\"T\"):=Text();\n\"T\".setText(\"label\");\n"
        + "\"T\".setAlgData(\"x\",-7.0);\n\"T\".setDock(\"A\",2.0,1.0);\n")
        .getBytes(StandardCharsets.UTF_8));
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher d = Application.openFile(f);
      d.geometry.select(d.geometry.getElement("A"), true);
      d.deleteSelected();
      d.geometry.selectAllElements();
      d.modeLoader.getAction("actions.Copy()").perform(d.portList.get(0), false);
      d.modeLoader.getAction("actions.Paste()").perform(d.portList.get(0), false);
      Vec p = ((TextDockable) d.geometry.getElement("T'")).position;
      assertEquals(4.0, p.x / p.z, 1e-9);
      assertEquals(3.0, p.y / p.z, 1e-9);
    });
  }

  @Test(timeout = 20000)
  public void saveCaptureWithCaptureOffAsksNothing() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Dispatcher d = Application.getInstance().newDocument();
      // a file chooser would wait here for an answer
      d.modeLoader.getAction("actions.SaveCaptureToFile()").perform(d.portList.get(0), false);
    });
  }
}
