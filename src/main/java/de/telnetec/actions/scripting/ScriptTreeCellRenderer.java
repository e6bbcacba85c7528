/*
 * Tree cell renderer that labels Script nodes with their display name and colours them. The script
 * currently selected in the owning ScriptTree is checked first, then uncompiled scripts, then
 * compiled ones. Other nodes get the default rendering.
 */
package de.telnetec.actions.scripting;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import de.telnetec.api.scripting.Script;

class ScriptTreeCellRenderer extends DefaultTreeCellRenderer 
{
	private ScriptTree scriptTree;

	public ScriptTreeCellRenderer(ScriptTree scriptTree) 
          {
		this.scriptTree = scriptTree;
	}

        @Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
		if (value instanceof Script) {
			Script script = (Script) value;	
			// The superclass call comes first because it sets the foreground that the lines below
			// then override.
			super.getTreeCellRendererComponent(tree, script.getDisplayName(), selected, expanded, leaf, row, hasFocus);
			if (script == scriptTree.getSelectedScript())
                          setForeground(ScriptTree.currentColor);
			else if (script.getCompiled() == null)
                          setForeground(ScriptTree.unassignedColor);
			else
                          setForeground(ScriptTree.assignedColor);
		}
		else
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		return this;
	}
}
