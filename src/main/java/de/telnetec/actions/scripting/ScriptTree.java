/*
 * Wraps a JTree over a script model and turns each tree selection into a (key, script) pair
 * broadcast to SelectionListeners. ScriptTreeSelectionListener maps the selected node to such a
 * pair and calls setSelection. setSelection notifies every listener with the old and new pair
 * before storing the new one. ScriptTreeCellRenderer reads the stored script to colour the current
 * node. A newly added listener is told the current selection at once, as a change from nothing.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;

/**
 * This is just a wrapper around a JTree, which adds colouring etc. to it and communicates changes to listeners.
 */
public class ScriptTree 
{
  public static final String NOTHING_KEY = "nothing";
	public static final String SHELL_KEY = "shell";

	/**
	 * Renderer colours for, in turn, the currently selected script, scripts with no compiled form,
	 * and compiled scripts.
	 */
	final static Color currentColor = Color.gray;
	final static Color unassignedColor = new Color(200, 80, 100);
	final static Color assignedColor = new Color(80, 200, 100);

  private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptTree");
  private JTree tree;
  /**
   * Starts as NOTHING_KEY with no script until the first selection event.
   */
  private String selectionKey = NOTHING_KEY;
  private Script selectedScript = null;

  /**
   * Raw list of SelectionListener; addListener refuses duplicates.
   */
  private LinkedList listeners = new LinkedList();
  
  public ScriptTree(TreeModel model)
  {
    tree = new JTree(model);
    tree.putClientProperty("JTree.style", "sideBar");
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
    // The selection listener is already attached, so selecting row 1 runs setSelection. No
    // SelectionListener is registered yet, so only the stored key and script change.
    tree.setSelectionInterval(1, 1);
    tree.setScrollsOnExpand(true);
    tree.setExpandsSelectedPaths(true);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.putClientProperty("JTree.lineStyle", "Horizontal");
    tree.setCellRenderer(new ScriptTreeCellRenderer(this));
    expandAll();
  }
  
  public void selectPath (TreePath pth)
  {
    tree.setSelectionPath (pth);
  }

  public void addListener(SelectionListener listener)
  {
    if (!listeners.contains(listener))
      {
        listeners.add(listener);
        // The listener sees a change from (NOTHING_KEY, null) to the current pair, so it starts in
        // sync without waiting for the next selection.
        listener.selectionChanged(NOTHING_KEY, null, selectionKey, selectedScript);
      }
  }
  
  public void removeListener(SelectionListener listener)
  {
    listeners.remove(listener);
  }

  public void setSelection(String key, Script script)
  {
    // The script is compared by identity and the key by equals, so a repeated selection notifies
    // nobody.
    if (script == selectedScript && selectionKey.equals(key))
      {
        logger.debug("new selection equal to old selection, returning");
        return ;
      }
    if (logger.isDebugEnabled())
      logger.debug("old selkey= "+selectionKey + "; old script="+selectedScript+"; new selkey = " + key + "; new script = " + script);
    // Listeners run before the fields are updated, so during the callback getSelectionKey and
    // getSelectedScript still return the old pair.
    for (Iterator it = listeners.iterator(); it.hasNext();)
      {
        SelectionListener listener = (SelectionListener) it.next();
        listener.selectionChanged(selectionKey, selectedScript, key, script);
      }
    selectionKey = key;
    selectedScript = script;
  }

	public void expandAll()
	{ TreeModel mr = tree.getModel();
		expandRecursively(tree,mr,mr.getRoot(),new ArrayList());
	}
	
	/**
	 * The parents list works as a stack holding the path from the root to p. For root R with child
	 * A and grandchild B, the paths expanded are [R], [R, A], [R, A, B]. p is removed on the way
	 * out so that each sibling starts from the same prefix.
	 */
	private void expandRecursively(JTree tree,TreeModel mr, Object p, ArrayList parents) 
	{ parents.add(p);
	  tree.expandPath(new TreePath(parents.toArray())); 
		
		for (int i=0;i<mr.getChildCount(p);i++)
	   { 
			 Object child = mr.getChild(p,i);
 		     expandRecursively(tree,mr,child,parents);
		   }
        parents.remove(p);
   }

  public JTree getTree()
  {
    return tree;
  }

  public String getSelectionKey()
  {
    return selectionKey;
  }

  public Script getSelectedScript()
  {
    return selectedScript;
  }

  public void expandAndSelect(TreePath pt)
  {
    tree.expandPath (pt);
    tree.setSelectionPath(pt);
  }

  public TreeModel getModel()
  {
    return tree.getModel();
  }
  
  public TreePath getLeadPath()
  {
    return tree.getLeadSelectionPath();
  }

  // The names under which the script editor window and its listeners call the members above.

  public String getKey()
  {
    return getSelectionKey();
  }

  public Script getScript()
  {
    return getSelectedScript();
  }

  public void select(TreePath pt)
  {
    expandAndSelect(pt);
  }

  public void expandPath(TreePath pt)
  {
    tree.expandPath(pt);
  }

  public void addSelectionListener(SelectionListener listener)
  {
    addListener(listener);
  }

  /** The editor shows the script selected here. */
  public void setEditor(ScriptEditor editor)
  {
    addListener(editor);
  }

  /**
   * Requires the tree model to be an Assignments, which supplies the path for the key and script.
   */
  public void selectScript(String key, Script script)
  {
    expandAndSelect(((Assignments) getModel()).pathFor(key, script));
  }
}
