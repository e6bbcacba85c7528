/*
 * Describes one toolset for display in the chooser, deriving its label, editability, removability
 * and selectability from the identifier's prefix.
 */
package de.telnetec.controls;

import java.awt.Color;

import de.telnetec.ports.Dispatcher;

/**
 * A toolset entry, identified by its key and the dispatcher it belongs to.
 */
class ToolsetItem extends ToolbarSpec
{
	private String ident;
	private Dispatcher port;

	public ToolsetItem(String ident, Dispatcher port)
	{
		this.ident = ident;
		this.port = port;
	}

	/**
	 * The displayed string. For user defined and loaded toolsets with content,
	 * an item count is appended.
	 */
	@Override
	public String getLabel()
	{
		// When the stored name is missing, the label is null.
		String name = ToolbarFactory.getToolsetName(ident, port);
		if (name == null)
			return null;

		if (isUser() || isLoaded())
		{
			String value = ToolbarFactory.getToolsetValue(ident, port);
			if (value != null && value.length() > 0)
			{
				// For example three functions append " (3 " plus the localized plural word and a
				// closing parenthesis; exactly one uses the singular word.
				int i = CindyFunctionFactory.countFunctions(value);
				name = name + " (" + i + " " +
						(i == 1 ? Localizer.getString("toolbarchooser.item") : Localizer.getString("toolbarchooser.items")) + ")";
			}
		}
		return name;
	}

	private boolean isLoaded()
	{
		return ident.startsWith(ToolbarFactory.LOADED_PREFIX);
	}

	@Override
	public Color getColor()
	{
		return Color.black;
	}

	@Override
	public String getIdent()
	{
		return ident;
	}

	@Override
	public boolean isRemovable()
	{
		// User toolsets and the dispatcher toolset can be removed; only user toolsets can be
		// edited.
		return isUser() || isDispDefault();
	}

	private boolean isUser()
	{
		return ident.startsWith(ToolbarFactory.USER_PREFIX);
	}

	@Override
	public boolean isEditable()
	{
		return isUser();
	}

	@Override
	public String toString()
	{
		return ident;
	}

	@Override
	public Dispatcher getPort()
	{
		return port;
	}

	@Override
	public boolean isSelectable()
	{
		// Magic entries cannot be selected, except the dispatcher toolset.
		return !ident.startsWith(ToolbarFactory.MAGIC_PREFIX) || isDispDefault();
	}

	private boolean isDispDefault()
	{
		return ident.equals(ToolbarFactory.DISP);
	}
}
