/*
 * Keeps an ordered list of functions shown as a horizontal row of components, each followed by a
 * one-space label that acts as a drop target, so the user can reorder them by dragging. Every
 * change to the list calls rebuild, which recreates all components and labels so that they stay
 * index-aligned with functions. A drag starts from a component and carries the function in a
 * FunctionTransferable. A drop moves it behind the function at the label's index and notifies the
 * optional listener with a null event. serialize writes the order as signatures joined by
 * semicolons.
 */
package de.telnetec.controls;

import scribble.LabelField;

import de.telnetec.toolkit.ComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FunctionToolbar implements DragGestureListener, DragSourceListener  {

	
	private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");

	private JPanel panel;
	private ArrayList<CindyFunction> functions;
	/**
	 * Parallel to functions: entry k of components and of labels belongs to function k, and
	 * rebuild restores this after each change.
	 */
	ArrayList<JComponent> components = new ArrayList<JComponent>();
    ArrayList<JLabel> labels = new ArrayList<JLabel>();
    
    private static final Color transparentColor = new Color(0,0,0,0);
    private static final Color selectedColor = Color.red.darker();

	private ActionListener listener;
	
	private DropTargetListener dropListener = new DropListener(this);
	private DropTargetListener dragOverListener = new DragOverListener(this);
	
	/**
	 * A JVM-local flavor, so the dragged function passes as the object itself within this program.
	 */
	public static final DataFlavor flavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType,"ToolbarPreview");
	


    /**
     * Inserts the dragged function right after position index, then removes its old copy, moving
     * the old position up by one when the insert landed before it. For example, from [A,B,C,D],
     * dragging C (i=2) onto label 0 inserts at 1 to give [A,C,B,C,D]; i becomes 3, leaving
     * [A,C,B,D]. Dragging A (i=0) onto label 2 gives [A,B,C,A,D]; i stays 0, leaving [B,C,A,D].
     */
    final void moveFunction(DropTargetDropEvent dtde, int index) {
        try {
			dtde.acceptDrop(dtde.getDropAction());
			// The transfer data is the object held in functions, so indexOf finds its current
			// position.
			Object tr =dtde.getTransferable().getTransferData(flavor);
			int i = functions.indexOf(tr);
			functions.add(index+1,(CindyFunction)tr);
			if (index < i) i++;
			functions.remove(i);

			rebuild();
			if (listener != null) listener.actionPerformed(null);
			dtde.dropComplete(true);
		} catch (UnsupportedFlavorException | IOException e1) {
			// cannot happen
			logger.error("cannot happen",e1);
		}

	}

	public FunctionToolbar() {
		JPanel p = new JPanel();
		p.setLayout(new de.telnetec.toolkit.EasyLayout());
		this.panel = p;
		this.functions = new ArrayList<CindyFunction>();
	}

    /**
     * Accepts a drag only when it offers this toolbar's flavor, rejects all others, and returns
     * which of the two happened.
     */
    private boolean acceptDragIfSupported(DropTargetDragEvent dtde) {
        if (!dtde.getCurrentDataFlavorsAsList().contains(flavor)) {
            dtde.rejectDrag();
            return false;
        } else {
            dtde.acceptDrag(dtde.getDropAction());
            return true;
        }
    }
	
  /**
   * Clears every label's background, then colours only the label at index; -1 leaves none
   * highlighted.
   */
  private void highlightLabel(int index) {
        for (JLabel l: labels) {
            l.setBackground(transparentColor);
            l.repaint();
        }
        if (index != -1) {
            JLabel l = labels.get(index);
            l.setBackground(selectedColor);
            l.repaint();
        }
    }
	
	public void add(CindyFunction f) {
		this.functions.add(f);
		rebuild();
	}

	private void rebuild() {
	    panel.removeAll();
	    components.clear();
		labels.clear();
				
		// Replaces the layout set in the constructor with a horizontal one.
		panel.setLayout(new de.telnetec.toolkit.EasyLayout(BoxLayout.X_AXIS));
		DragSource ds = new DragSource();
		
        for (CindyFunction f: functions) {
			JComponent comp = f.createComponent(false);
			components.add(comp);
			// Each component becomes a drag source for move actions, reported to this toolbar.
			ds.createDefaultDragGestureRecognizer(comp, DnDConstants.ACTION_MOVE, this);
			panel.add("c",comp);

			LabelField label = ComponentFactory.createTextLabel(" ");
			panel.add("c",label);
			labels.add(label);
			new DropTarget(label, DnDConstants.ACTION_MOVE, dropListener);
		}

	}

	public void remove(CindyFunction f) {
		functions.remove(f);
		this.rebuild();
	}

	public void clear() {
		functions.clear();
		this.rebuild();
	}

	public Component getComponent() {
		return panel;
	}


	public boolean contains2(CindyFunction f) {
		return functions.contains(f);
	}

	/**
	 * For example, functions with signatures f, g and h give "f;g;h", and an empty list gives "".
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (CindyFunction f: functions) {
			if (first) {
				first = false;
			}else{
				sb.append(";");
			}
			sb.append(f.getSignature());
		}			
		return sb.toString();
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		// The dragged component's position in components is also the function's position, which
		// relies on the alignment that rebuild keeps.
		int index = components.indexOf(dge.getComponent());
		
		 
		CindyFunction f = functions.get(index);
		
		 // as the name suggests, starts the dragging
        dge.startDrag(Cursor.getDefaultCursor(),new FunctionTransferable(this,f), this);

	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragOver(DragSourceDragEvent dsde) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragExit(DragSourceEvent dse) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		
	}
	
}
