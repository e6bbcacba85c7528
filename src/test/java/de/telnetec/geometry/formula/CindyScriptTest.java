package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;

import de.telnetec.api.Main;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;

import org.junit.Test;

public class CindyScriptTest {

  private static String run(ScriptLanguage language, String code) {
    ScriptResult r = language.evaluate(code, "Shell");
    System.out.println(code + " -> " + r.getClass().getSimpleName() + " err=" + r.hasError());
    Expression e = r.getExpression();
    String s = e == null ? null : e.toDisplayString();
    System.out.println("   = " + s);
    return s;
  }

  @Test
  public void explore() {
    Dispatcher kernel = Main.getApi(Main.startKernel()).getKernel();
    ScriptLanguage cs = kernel.getCompiler(CindyScriptCompiler.CLASS_NAME);
    for (String code : new String[] {"x=1; x+2", "f(x):=x^2; f(3)", "[1,2,3]", "sum([1,2,3])",
        "apply([1,2,3], #*2)", "if(1<2, 5, 6)", "y=0; repeat(4, y=y+1); y", "\"ab\"+\"cd\"",
        "text(3)", "1+", "(1", "x=0; repeat(3, i, x=x+i); x", "repeat(3, start->2, println(#))", "length(\"abc\")"}) {
      try {
        run(cs, code);
      } catch (Throwable t) {
        System.out.println(code + " threw " + t);
        t.printStackTrace(System.out);
      }
    }
  }
}
