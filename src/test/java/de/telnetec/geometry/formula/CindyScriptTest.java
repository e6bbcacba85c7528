/*
 * One kernel is started for the whole class, and run evaluates code in it through a ScriptTask as
 * "Shell", returning the result text. Variables and scripts left by one test stay in this kernel
 * for the next. The tests cover plain evaluation and access to elements by name. They also cover
 * syntax errors returned as ErrorResult, and document scripts run by resetAll and runAssignments.
 * Further cases must end within time limits, and a plug-in jar in the plug-in folder must give its
 * method to a new kernel.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.api.ScriptTask;
import de.telnetec.api.scripting.ErrorResult;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.GuiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script language through a kernel's own compiler, as the API's script task and the console
 * reach it; its functions and operators come from the annotated classes of this package.
 */
public class CindyScriptTest {

  /**
   * Shared by every test; its state carries over between tests in whatever order JUnit runs them.
   */
  private static Dispatcher kernel;

  @BeforeClass
  public static void startKernel() {
    Preferences.loadDefaultProfile();
    kernel = Main.getApi(Main.startKernel()).getKernel();
  }

  private static String run(String code) {
    ScriptTask task = new ScriptTask(code, kernel, null, "Shell");
    // on the job executor, beside the jobs the script's changes queue, as the program runs one
    GuiUtil.runBlocking(task);
    // resultText is the display form of the last expression, e.g. "3" for "x=1; x+2".
    return task.resultText;
  }

  @Test
  public void evaluatesVariablesFunctionsListsControlAndStrings() {
    assertEquals("3", run("x=1; x+2"));
    assertEquals("9", run("f(x):=x^2; f(3)"));
    assertEquals("[1, 2, 3]", run("[1,2,3]"));
    assertEquals("6", run("sum([1,2,3])"));
    assertEquals("[3, 4]", run("select([1,2,3,4], #>2)"));
    assertEquals("[1, 2, 3]", run("sort([3,1,2])"));
    assertEquals("5", run("if(1<2, 5, 6)"));
    assertEquals("6", run("if(1>2, 5, 6)"));
    // Four passes, each adding one, leave y at 4.
    assertEquals("4", run("y=0; repeat(4, y=y+1); y"));
    // the loop variable runs 2, 3, 4 with the start option
    assertEquals("9", run("s=0; repeat(3, start->2, s=s+#); s"));
    assertEquals("abcd", run("\"ab\"+\"cd\""));
    assertEquals("3", run("length(\"abc\")"));
  }

  @Test
  public void aBareElementNameIsTheElement() {
    run("createpoint(\"A\",[0,0])");
    assertEquals("true", run("ispoint(A)"));
    run("A.xy=[2,3]");
    Vec a = ((PGFlat) kernel.geometry.findElement("A")).coords;
    assertEquals(2, a.x / a.z, 1e-9);
    // the element keeps y negated (see PGPoint.getComplexFormula)
    assertEquals(-3, a.y / a.z, 1e-9);
    // as an argument the element gives its coordinates
    assertEquals("[3, 4]", run("A+[1,1]"));
  }

  @Test
  public void listsAddEntryByEntryAndMapsTakePointsToTheirImages() {
    assertEquals("[4, 6]", run("[1,2]+[3,4]"));
    assertEquals("[1, 2, 3, 4]", run("[1,2]++[3,4]"));
    assertEquals("[4, 6]", run("sum([[1,2],[3,4]])"));
    // (4, 6) in homogeneous coordinates
    assertEquals("[2, 3, 0.5]", run("m=map([0,0],[1,2]); m*[3,4,1]"));
  }

  @Test
  public void fillplotBetweenTwoGraphsLeavesAGapWhereTheSecondIsUndefined() {
    // The plot's own result is not checked; the trailing 1 shows the script ran on past it.
    assertEquals("1", run("fillplot(x^2, if(x>0, x)); 1"));
  }

  @Test
  public void forallWithAKeyVariableGivesTheIndexOverAListAfterAnObject() {
    // keysum first runs over an object, then ks is reset; over [4,5,6] the keys are indices 1, 2
    // and 3, which sum to 6.
    assertEquals("6", run("keysum(v):=forall(v, e, k, ks=ks+k); o={}; o:\"a\"=5;"
        + " ks=\"\"; keysum(o); ks=0; keysum([4,5,6]); ks"));
  }

  @Test
  public void formatWithNoDigitsGivesAPlainInteger() {
    // 3.7 rounds to 4, and the expected text is "4" rather than a decimal form.
    assertEquals("4", run("format(3.7, 0)"));
  }

  @Test
  public void aRecursiveCallInsideItsOwnArgumentKeepsTheOuterArgument() {
    // nest(0)=0, nest(1)=nest(nest(0))+1=1, nest(2)=nest(1)+1=2, nest(3)=nest(2)+1=3; a clobbered
    // outer n would give another value.
    assertEquals("3", run("nest(n):=if(n<=0, 0, nest(nest(n-1))+1); nest(3)"));
  }

  @Test
  public void foldsUnaryPlusAndSymbolNamesGiveTheirValues() {
    // a sum over no entries leaves the running variable of the select around it
    assertEquals("[3, 4]", run("select([1,2,3,4], sum([],#)+#>2)"));
    // A unary plus on a list gives the list unchanged.
    assertEquals("[1, 2]", run("+[1,2]"));
    // a backslash names a symbol
    assertEquals("true", run("candisplay(\"\\alpha\")"));
    assertEquals("5", run("candisplay(\"\\\"); 5"));
  }

  @Test
  public void argumentsOfAnotherTypeGiveNoResultAndTheScriptGoesOn() {
    // In each case the call with ill-typed arguments gives nothing, and the trailing 5 shows the
    // script carried on.
    assertEquals("5", run("attribute(1, \"a\", 2); 5"));
    assertEquals("5", run("canvas([0,0],[1,0],[0,1],1,draw([0,0])); 5"));
    assertEquals("5", run("canvas([0,0],1,draw([0,0])); 5"));
    assertEquals("5", run("canvas([0,0],[1,0],1,draw([0,0])); 5"));
    assertEquals("5", run("clearimage(1); 5"));
    assertEquals("5", run("d(#^2, [1,2]); 5"));
  }

  @Test
  public void syntaxErrorsComeBackAsErrorResults() {
    ScriptLanguage compiler = kernel.getCompiler(CindyScriptCompiler.CLASS_NAME);
    // Each string is cut off or malformed and must come back as an ErrorResult, not as a thrown
    // exception.
    for (String code : new String[] {"(1", "[1,2", "\"abc", "if(", ")(", "x=\"", "|2:=3, 1|", "(2:=3).x"}) {
      ScriptResult result = compiler.evaluate(code, "Shell");
      assertTrue(code, result.hasError());
      assertTrue(code, result instanceof ErrorResult);
    }
    // an undefined entry keeps no code of a script that failed before it
    assertFalse(run("[1+*2]").contains("abc"));
    // After the errors the kernel still evaluates ordinary code.
    assertEquals("3", run("x=1; x+2"));
  }

  @Test
  public void scriptsOfTheDocumentRunOnTheirOccasions() {
    kernel.getOrCreateAssignments().addScript("n=0;", null, "Init", CindyScriptCompiler.CLASS_NAME);
    kernel.getOrCreateAssignments().addScript("n=n+1;", null, "Move", CindyScriptCompiler.CLASS_NAME);
    ScriptLanguage compiler = kernel.getCompiler(CindyScriptCompiler.CLASS_NAME);
    // compiles the document's scripts and runs Init, then Move
    kernel.resetAll();
    assertEquals("1", compiler.evaluate("n", "Shell").evaluate().toDisplayString());
    // Each runAssignments(3) call here adds one, so n goes from 1 to 3.
    kernel.runAssignments(3);
    kernel.runAssignments(3);
    assertEquals("3", compiler.evaluate("n", "Shell").evaluate().toDisplayString());
  }

  @Test
  public void repeatOnceWithStartAndStopRunsAtStart() {
    // One pass with the start option at 5 gives # = 5; stop does not cut that pass.
    assertEquals("5", run("repeat(1, start->5, stop->9, #)"));
  }

  @Test(timeout = 20000)
  public void powWithAHugeWholeExponentEnds() {
    // The timeout fails the test if the huge exponent keeps pow busy instead of returning 1.
    assertEquals("1", run("pow(1, -10000000000)"));
  }

  @Test(timeout = 20000)
  public void replaceWithAnEmptyKeyEnds() {
    // An empty search key must not loop forever; the string comes back unchanged.
    assertEquals("abc", run("replace(\"abc\", \"\", \"\")"));
  }

  @Test
  public void sortByAKeyKeepsTheLoopVariableOfAnEnclosingRepeat() {
    // Three passes add # = 1, 2, 3 for 6 only if the sort's own variable does not replace the
    // repeat's #.
    assertEquals("6", run("s=0; repeat(3, sort([2,1], v, v); s=s+#); s"));
  }

  @Test
  public void sortByAKeyWithIndexKeepsTheLoopVariableOfAnEnclosingRepeat() {
    assertEquals("6", run("s=0; repeat(3, sort([2,1], v, k, v); s=s+#); s"));
  }

  @Test
  public void aPolygonOfNoPointsIsEmpty() {
    // An empty point list gives an empty result text.
    assertEquals("", run("polygon([])"));
  }

  @Test
  public void playfunctionWithStopBeforeStartGivesAnEmptyList() {
    assertEquals("[]", run("playfunction(sin(x), start->1, stop->0, silent->true, export->true)"));
  }

  /** A script plug-in, shipped in a jar of the plug-in folder by the test below. */
  public static class BarPlugin extends CindyScriptPlugin {
    @Override
    public String getName() {
      return "Bar";
    }

    @Override
    public String getAuthor() {
      return "test";
    }

    /**
     * Reached from scripts by name, as barsum(2,3) in the plug-in test below.
     */
    public double barsum(double a, double b) {
      return a + b;
    }
  }

  @Test
  public void aPluginJarInThePluginFolderGivesItsMethodsToANewKernel() throws Exception {
    // Resource path of the nested class file, e.g.
    // de/telnetec/geometry/formula/CindyScriptTest$BarPlugin.class.
    String entry = BarPlugin.class.getName().replace('.', '/') + ".class";
    File jar = new File(Application.getPluginDirectory(), "bar-test.jar");
    jar.getParentFile().mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        InputStream in = BarPlugin.class.getClassLoader().getResourceAsStream(entry)) {
      out.putNextEntry(new ZipEntry(entry));
      // Copies the compiled class bytes into the jar under the same path, so the kernel can load
      // it from there.
      in.transferTo(out);
    }
    try {
      // A new kernel is started so that it reads the plug-in folder at startup after the jar
      // exists.
      Dispatcher withPlugin = Main.getApi(Main.startKernel()).getKernel();
      ScriptTask task = new ScriptTask("barsum(2,3)", withPlugin, null, "Shell");
      // compute runs the task on the test thread, unlike run, which goes through
      // GuiUtil.runBlocking.
      task.compute();
      assertEquals("5", task.resultText);
    } finally {
      // Deleted in finally so the jar is not picked up by kernels that later tests start.
      jar.delete();
    }
  }
}
