/*
 * Receives the previous and the new selection key and script from ScriptTree.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

interface SelectionListener
{
  public void selectionChanged(String oldKey, Script oldScript, String newKey, Script newScript);
}
