/*
 * Translates a change of the tree's lead selection into a ScriptTree.setSelection call. A cleared
 * selection or an unknown node gives NOTHING_KEY with no script. A ScriptEntry gives its own key
 * with no script, a Script gives its parent entry's key with the script, and a ShellEntry gives
 * SHELL_KEY.
 */
package de.telnetec.actions.scripting;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ShellEntry;

class ScriptTreeSelectionListener implements TreeSelectionListener
{
  private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptTreeSelectionListener");
  private ScriptTree scriptTree;
  public ScriptTreeSelectionListener(ScriptTree scriptTree)
  {
    this.scriptTree = scriptTree;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e)
  {
    // Only the new lead path counts, which matches the tree's single-selection mode.
    TreePath pt = e.getNewLeadSelectionPath();
    if (pt == null)
      {
        scriptTree.setSelection(ScriptTree.NOTHING_KEY, null);
        return;
      }
    Object selobj = pt.getLastPathComponent();
    if (selobj instanceof ScriptEntry)
      {
        ScriptEntry scriptEntry = (ScriptEntry) selobj;
        scriptTree.setSelection(scriptEntry.getKey(), null);
        return;
      }
    else if (selobj instanceof Script)
      {
        // Assumes a Script node always sits directly under a ScriptEntry; any other parent fails
        // the cast.
        Object parent = pt.getParentPath().getLastPathComponent();       
        scriptTree.setSelection(((ScriptEntry) parent).getKey(), (Script) selobj);
        return;
      }
    else if (selobj instanceof ShellEntry)
      {
        scriptTree.setSelection(ScriptTree.SHELL_KEY, null);
      }
    else
      {
        logger.warn("something selected for which nothing is defined, using fallback (null,null)");
        scriptTree.setSelection(ScriptTree.NOTHING_KEY, null);
      }
                                                  
  }
}
