package de.telnetec.controls;

/**
 * <p>
 * A toolbar item has a textual representation and an action that may be
 * triggered on it.
 * </p>
 */

public abstract class ToolbarItem
{
	private String ident;

	public ToolbarItem(String ident)
	{
		this.ident = ident;
	}

	/**
	 * The textual representation of this toolbar item.
	 */
	public String toString()
	{
		// Display text is localized from the key. For example, key "user.3" is looked up as
		// "toolbaritem.user.3".
		return Localizer.getString("toolbaritem.".concat(getKey()));
	}

	/** The internal key representing the toolbar item */
	abstract String getKey();

	/**
	 * The identifier of this item. This might be different from the dispaly.
	 * String.
	 */
	public final String getIdent()
	{
		return ident;
	}

	/**
	 * Indicates whether this toolbar item can be edited.
	 */
	public boolean isEditable()
	{
		// Subclasses opt in to editing by overriding this method.
		return false;
	}

	/**
	 * This method is triggered on click on the item.
	 * 
	 * @throws IllegalAccessError
	 *             unless overridden.
	 */
	public void performAction()
	{
		// Items that act on a click must override this method, because the default always throws.
		throw new IllegalAccessError("I don't know what to do, I'm no action, man.");
	}
}
