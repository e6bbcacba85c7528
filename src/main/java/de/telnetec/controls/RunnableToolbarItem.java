/*
 * Combo entry that runs a supplied Runnable when chosen. It reports itself editable, and its key
 * is "action." plus its ident.
 */
package de.telnetec.controls;

class RunnableToolbarItem extends ToolbarItem {

	public boolean isEditable() {
		return true;
	}

	public String getKey() {
		return "action.".concat(super.getIdent());
	}

	public RunnableToolbarItem(String name, Runnable action) {
		super(name);
		this.action = action;
	}
	
	public void performAction() {
		action.run();
	}

	private Runnable action;
}
