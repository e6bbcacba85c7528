package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import scribble.ConstructionReader;
import scribble.InputReader;

import de.telnetec.Application;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.antlr.v4.runtime.RecognitionException;
import org.junit.BeforeClass;
import org.junit.Test;

/** A construction text loads through the plug-in API, saves and loads back the same. */
public class ConstructionFileTest {

  public static final String TEXT = "//Cindy-3.0 beta build 2088 (2024/10/07 15:36)\n"
      + "//DO NOT EDIT --- MACHINE GENERATED CODE\n"
      + ":=Euclidean;\n"
      + "(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "\"A\".setAttribute(\"color\",\"3\");\n"
      + "(\"B\"):=FreePoint([1.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"C\"):=FreePoint([0.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"a\"):=Join(\"A\",\"B\");\n"
      + "(\"M\"):=Mid(\"A\",\"B\");\n"
      + "(\"c\"):=CircleMP(\"A\",\"C\");\n"
      + "{\"P\",\"Q\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=IntersectionConicLine(\"c\",\"a\");\n"
      + "(\"T\"):=Text();\n"
      + "\"T\".setText(\"hello\");\n";

  @BeforeClass
  public static void start() {
    Preferences.headless = true;
    Preferences.loadDefaultProfile();
    Application.init();
  }

  /** A kernel made as startKernel makes it, without waking the shared scheduler thread. */
  public static Main newApi() {
    return Main.getApi(new Dispatcher().kernelId);
  }

  /**
   * Loads as the program loads a file, on the job thread, and waits for the refreshes that the
   * load queues there, so that they cannot run while the prover moves the free points.
   */
  public static Main load(String text) {
    Main api = newApi();
    load(api, text);
    return api;
  }

  /** Loads into the given kernel the same way. */
  public static void load(Main api, String text) {
    onJobThread(() -> api.loadConstruction(new StringReader(text)));
    onJobThread(() -> { });
  }

  /** Runs a step on the job executor, as the program runs one, beside the redraws it queues. */
  public static void onJobThread(Runnable step) {
    GuiUtil.runBlocking(new KernelTask() {
      @Override
      public void compute() {
        step.run();
      }
    });
  }

  public static void assertPoint(Main api, String name, double x, double y) {
    Vec v = ((PGFlat) api.getElementForName(name)).coords;
    assertEquals(name + ".x", x, v.x / v.z, 1e-9);
    assertEquals(name + ".y", y, v.y / v.z, 1e-9);
  }

  /** The values of all elements, one sorted line each. */
  static String values(Main api) {
    String[] lines = api.exportValues().split("\\R");
    Arrays.sort(lines);
    return String.join("\n", lines);
  }

  @Test
  public void loadsSavesAndLoadsBackTheSameConstruction() {
    Main api = load(TEXT);
    assertPoint(api, "A", 4, 3);
    assertPoint(api, "B", 1, -1);
    assertPoint(api, "M", 2.5, 1);
    Vec a = ((PGFlat) api.getElementForName("a")).coords;
    assertEquals(0, a.x * 4 + a.y * 3 + a.z, 1e-9);
    assertEquals(0, a.x * 1 - a.y + a.z, 1e-9);
    Vec p = ((PGFlat) api.getElementForName("P")).coords;
    Vec q = ((PGFlat) api.getElementForName("Q")).coords;
    double[] xs = {p.x / p.z, q.x / q.z};
    Arrays.sort(xs);
    assertEquals(1.6, xs[0], 1e-9);
    assertEquals(6.4, xs[1], 1e-9);
    String before = values(api);
    ((TextDockable) api.getElementForName("T")).position.setReal(2, -1, 1);

    StringWriter saved = new StringWriter();
    api.saveConstruction(new PrintWriter(saved, true));
    assertTrue(saved.toString().contains("\"A\".setAttribute(\"color\",\"3\");"));
    Main reloaded = load(saved.toString());
    assertEquals(before, values(reloaded));
    assertEquals("hello", ((Text) reloaded.getElementForName("T").algorithm).getText());
    assertEquals("[2.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]",
        ((TextDockable) reloaded.getElementForName("T")).position.toString());

    StringWriter file = new StringWriter();
    MessageFormatter.writeProgram(file, api.getKernel().geometry, api.getKernel());
    assertTrue(file.toString().startsWith("//Cindy-"));
    assertEquals(before, values(load(file.toString())));
  }

  /** An element the file hides is left undrawn, and the inspector's Visible box reads it so. */
  @Test
  public void anElementTheFileHidesIsNotVisibleInTheInspector() throws Exception {
    Main api = load(TEXT + "\"c\".setAttribute(\"isvisible\",\"false\");\n");
    TraceableElement c = (TraceableElement) api.getElementForName("c");
    assertFalse(c.isShown());
    assertEquals(false, c.getAttribute(TraceableElement.visibleProperty));
  }

  @Test
  public void aSyntaxErrorNamesItsLineAndColumn() throws Exception {
    Main api = newApi();
    ConstructionReader reader = new ConstructionReader(new InputReader(
        new StringReader("(\"A\"):=FreePoint([4.0,3.0,1.0]);\n(\"B\") FreePoint([1.0,1.0,1.0]);\n")));
    reader.dispatcher = api.getKernel();
    try {
      reader.parse();
      fail("no error");
    } catch (RecognitionException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("line 2:6"));
    }
  }
}
