/*
 * Abstract element port that draws its element's script formula: render clears the main buffer,
 * points the formula's language at this view, routes its drawing into that buffer and runs the
 * formula. It sits on layer 0, and hitTest answers only through hitTestWithFlag, which returns
 * false here.
 */
package de.telnetec.ports;

import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.UserFunction;

import org.apache.log4j.Logger;

public abstract class GenericCSObject extends ElementPort
{
  private static final Logger log = Logger
      .getLogger("de.telnetec.ports.GenericCSObject");

  public GenericCSObject(PGElement element, ViewPort port)
  {
    super(element, port);
  }

  protected boolean isRecordingEnabled()
  {
    return true;
  }

  public boolean hitTest(int x, int y)
  {
    return isVisibleAtScale() && hitTestWithFlag(x, y, false);
  }

  public boolean hitTestWithFlag(int x, int y, boolean allSections)
  {
    return false;
  }

  public void render()
  {
    mainBuffer.clear();

    UserFunction formula = ((FormulaElement) element).formula;
    if (formula != null)
    {
      ScriptLanguage cs = formula.getLanguage();
      // The language is cast to CindyScriptCompiler to attach the draw buffer, so any other
      // language throws ClassCastException; with a null formula the buffer simply stays empty.
      cs.setActiveView(port);
      ((CindyScriptCompiler) cs).setDrawBuffer(mainBuffer);
      formula.run();
      ((CindyScriptCompiler) cs).clearDrawBuffer();
    }
  }

  public int getLayer()
  {
    return 0;
  }

}
