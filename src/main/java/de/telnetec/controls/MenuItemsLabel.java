/*
 * Combo-box entry whose display text is the localized menu-items label.
 */
package de.telnetec.controls;

class MenuItemsLabel
{
	public String toString()
	{
		return Localizer.getString("toolbarchooser.menuitems");
	}
}
