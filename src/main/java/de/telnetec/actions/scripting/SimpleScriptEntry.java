/*
 * Script stored as one row of a SimpleScriptTableModel. It keeps its result text locally and fires
 * a row change on the model only when that text actually changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLanguage;

public class SimpleScriptEntry extends Script
{
  private String text;
  private SimpleScriptTableModel model;
  private int row;
  
  public SimpleScriptEntry(String name, ScriptLanguage language, SimpleScriptTableModel model, int row)
  {
    super(name, language);
    this.model = model;
    this.row = row;
  }

  @Override
  public void setResult(String s)
  {
    // Since text starts null, the first non-null result always fires a change.
    if (!s.equals(text))
      {
        text = s;
        model.fireRowChanged(row);
      }
  }

  @Override
  public String getResult()
  {
    return text;
  }
}
