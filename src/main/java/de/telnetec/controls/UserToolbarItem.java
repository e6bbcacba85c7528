package de.telnetec.controls;

/**
 * Toolbar item representing a user defined toolbar. Used internally to make
 * magic names for user defined toolbars (user.id).
 */
class UserToolbarItem extends ToolbarItem
{
	/**
	 * Returns the internal key of the toolbar item.
	 * 
	 * @return the identifier of this item prefixed with "user."
	 */
	@Override
	public String getKey()
	{
		// The prefix keeps user toolbar keys apart from the keys of all other items.
		return "user.".concat(super.getIdent());
	}

	/**
	 * Initialize the toolbar item with the given name.
	 * 
	 * @param ident
	 *            the name of the toolbar item
	 */
	public UserToolbarItem(String ident)
	{
		super(ident);
	}

}
