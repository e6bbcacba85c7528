package de.telnetec.controls;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Accepts a drag over the toolbar preview only when it carries one of its functions; a drop on
 * the preview itself changes nothing.
 */
class DragOverListener extends DropTargetAdapter {

	final FunctionToolbar owner;

	DragOverListener(FunctionToolbar owner) {
		this.owner = owner;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(FunctionToolbar.flavor)) {
			dtde.acceptDrag(dtde.getDropAction());
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		dtde.rejectDrop();
	}
}
