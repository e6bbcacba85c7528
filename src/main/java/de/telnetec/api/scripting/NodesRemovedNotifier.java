/*
 * A Runnable that tells every tree listener of Assignments that one child was removed from the
 * parent of the given path.
 */
package de.telnetec.api.scripting;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class NodesRemovedNotifier implements Runnable {
    final TreePath path;
    final int index;
    final Assignments assignments;

    NodesRemovedNotifier(Assignments assignments, TreePath path, int index) {
        this.assignments = assignments;
        this.path = path;
        this.index = index;
    }

    @Override
    public void run()
    {
        TreePath parentPath = path.getParentPath();
        final int[] indices = new int[1];
        // Uses the index captured before the removal, since the model can no longer find the
        // removed child.
        indices[0] = index;
        final Object[] children = new Object[1];
        children[0] = path.getLastPathComponent();
        TreeModelEvent tme = new TreeModelEvent(this, parentPath, indices, children);
        for(TreeModelListener l: assignments.treeListeners){
            l.treeNodesRemoved(tme);
        }
    }
}
