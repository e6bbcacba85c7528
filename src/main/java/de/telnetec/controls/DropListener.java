package de.telnetec.controls;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Moves a function that is dropped on a slot of the toolbar preview behind that slot.
 */
class DropListener extends DropTargetAdapter {

	final FunctionToolbar owner;

	DropListener(FunctionToolbar owner) {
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
		int index = owner.labels.indexOf(dtde.getDropTargetContext().getComponent());
		if (index < 0 || !dtde.isDataFlavorSupported(FunctionToolbar.flavor)) {
			dtde.rejectDrop();
			return;
		}
		owner.moveFunction(dtde, index);
	}
}
