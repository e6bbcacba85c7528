/*
 * Handles drag and drop of scripts in a JTree of script entries. Dragging a Script node exports a
 * ScriptTransferable with the script, its parent entry's key and its position there; a finished
 * move removes the dragged node from the model. Drops onto a ScriptEntry other than
 * "customActionScripts" insert scripts from script data, plain text or readable files at the drop
 * child index. The private constructor leaves the static instance as the only one, so draggedPath
 * is shared by every component that uses it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptInfo;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class ScriptTransferHandler extends TransferHandler {
    public static TransferHandler instance = new ScriptTransferHandler();
    /**
     * Set in createTransferable when a Script node is dragged and cleared in exportDone; null when
     * the drag did not start on a Script.
     */
    private TreePath draggedPath = null;

    private ScriptTransferHandler() {
    }

    /**
     * Treats the drop location as a JTree.DropLocation and accepts only ScriptEntry targets not
     * keyed "customActionScripts" offering one of ScriptTransferable.FLAVORS; anything else falls
     * to the base class.
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath path = dl.getPath();
        if (path == null) {
            return false;
        }
        if (!(path.getLastPathComponent() instanceof ScriptEntry sn)) {
            return false;
        }
        if ("customActionScripts".equals(sn.getKey())) {
            return false;
        }
        DataFlavor[] flavors = ScriptTransferable.FLAVORS;
        for (DataFlavor f : flavors) {
            if (support.isDataFlavorSupported(f)) {
                return true;
            }
        }
        return super.canImport(support);
    }

    /**
     * Accepts only real drops, not pastes. Script data is tried first, then plain text named
     * "Dropped Script", then files; each flavor uses the one language fetched by compiler class
     * name, and a read failure returns false.
     */
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        if (!support.isDrop()) {
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath path = dl.getPath();
        if (path == null) {
            return false;
        }

        // The cast relies on canImport having accepted only ScriptEntry targets.
        ScriptEntry sn = (ScriptEntry) path.getLastPathComponent();
        Assignments model = sn.getAssignments();
        ScriptLanguage lang = model.construction.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        String key = sn.getKey();
        if (support.isDataFlavorSupported(ScriptTransferable.SCRIPT_FLAVOR) || support.isDataFlavorSupported(ScriptTransferable.LOCAL_FLAVOR)) {
            try {
                ScriptInfo si = (ScriptInfo) support.getTransferable().getTransferData(ScriptTransferable.SCRIPT_FLAVOR);
                Script s = new Script(si.getSource(), lang);
                model.insertScript(si.getName(), key, s, dl.getChildIndex());
            } catch (UnsupportedFlavorException | IOException ex) {
                return false;
            }
            return true;
        }
        if (support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String str = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
                Script s = new Script(str, lang);
                model.insertScript("Dropped Script", key, s, dl.getChildIndex());
            } catch (UnsupportedFlavorException | IOException ex) {
                return false;
            }
            return true;
        }
        if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                List<File> l = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                // Each readable file becomes a script named after the file, read as UTF-8 by
                // Files.readString; unreadable files are skipped, and a failing read returns false
                // but keeps scripts already inserted.
                for (File file : l) {
                    if (file.canRead()) {
                        String source = Files.readString(file.toPath());
                        Script s = new Script(source, lang);
                        model.insertScript(file.getName(), key, s, dl.getChildIndex());
                    }
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    /**
     * The index is the row distance from the parent entry minus one: a parent at row 3 and a
     * script at row 5 give index 1.
     */
    @Override
    public Transferable createTransferable(JComponent c) {
        if (c instanceof JTree t) {
            TreePath path = t.getSelectionPath();
            if (path.getLastPathComponent() instanceof Script) {
                TreePath rootPath = path.getParentPath();
                Script s = (Script) path.getLastPathComponent();
                this.draggedPath = path;
                Transferable trans = new ScriptTransferable(s, ((ScriptEntry) rootPath.getLastPathComponent()).getKey(), t.getRowForPath(path) - t.getRowForPath(rootPath) - 1);
                System.out.println("scriptTransferable = " + trans);
                return trans;
            }
            this.draggedPath = null;
        }
        return null;
    }

    /**
     * A MOVE bit removes the node remembered in draggedPath from the source tree's model, which
     * must be an Assignments; Swing calls this after the drop, so the inserted copy already
     * exists. If the data cannot be read, nothing is removed.
     */
    @Override
    public void exportDone(JComponent source, Transferable data, int action) {
        System.out.println("DONE action = " + action);
        if ((action & MOVE) != 0) {
            if (data.isDataFlavorSupported(ScriptTransferable.SCRIPT_FLAVOR) || data.isDataFlavorSupported(ScriptTransferable.LOCAL_FLAVOR)) {
                try {
                    ScriptInfo si = (ScriptInfo) data.getTransferData(ScriptTransferable.SCRIPT_FLAVOR);
                    Assignments model = (Assignments) ((JTree) source).getModel();
                    if (this.draggedPath != null) {
                        model.removeNode(this.draggedPath);
                    }
                    this.draggedPath = null;
                } catch (UnsupportedFlavorException | IOException ignored) {
                }
            }
        }
    }
}
