/*
 * Carries one function during a toolbar drag under the toolbar's single flavor. getTransferData
 * hands back the function object itself, which the toolbar's drop handling then finds again in its
 * list.
 */
package de.telnetec.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class  FunctionTransferable 
		implements Transferable{
	private CindyFunction function;
	final FunctionToolbar owner;

	public FunctionTransferable(FunctionToolbar owner,
			CindyFunction function) {
		super();
		this.owner = owner;
		this.function = function;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Returns a new array on each call, with the toolbar's flavor as its only entry.
		return new DataFlavor[]{FunctionToolbar.flavor};
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(FunctionToolbar.flavor);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {
	    return function;
	}

	
}
