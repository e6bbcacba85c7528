/*
 * A Runnable that tells every tree listener of Assignments that the last node of a path was
 * inserted under its parent, sent as a one-child event.
 */
package de.telnetec.api.scripting;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

class NodesInsertedNotifier implements Runnable {
    final TreePath path;
    final Assignments assignments;

    NodesInsertedNotifier(Assignments assignments, TreePath path) {
        this.assignments = assignments;
        this.path = path;
    }

    @Override
    public void run()
    {
        TreePath parentPath = path.getParentPath();
        final int[] indices = new int[1];
        // The index is looked up when this runs, so it reflects the list at that moment rather
        // than at the time of the insert.
        indices[0] = assignments.getIndexOfChild(parentPath.getLastPathComponent(),
                                      path.getLastPathComponent());
        final Object[] children = new Object[1];
        children[0] = path.getLastPathComponent();
        TreeModelEvent tme = new TreeModelEvent(this, parentPath, indices, children);
        for(TreeModelListener l: assignments.treeListeners){
            l.treeNodesInserted(tme);
        }
    }
}
