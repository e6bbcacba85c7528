/*
 * Combo-box entry whose display text is the localized all-items label.
 */
package de.telnetec.controls;

class AllItemsLabel
{
	public String toString()
	{
		return Localizer.getString("toolbarchooser.allitems");
	}
}
