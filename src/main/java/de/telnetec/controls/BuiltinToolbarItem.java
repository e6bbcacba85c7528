/*
 * Toolbar entry whose key prefixes its ident with "builtin.".
 */
package de.telnetec.controls;

class BuiltinToolbarItem extends ToolbarItem {
		
	public String getKey() {
		return "builtin.".concat(super.getIdent());
	}

	public BuiltinToolbarItem(String name) {
		super(name);
	}
}
