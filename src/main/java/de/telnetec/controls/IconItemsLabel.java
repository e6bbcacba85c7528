/*
 * Combo-box entry whose display text is the localized icon-items label.
 */
package de.telnetec.controls;

class IconItemsLabel
{
	public String toString()
	{
		return Localizer.getString("toolbarchooser.iconitems");
	}
}
