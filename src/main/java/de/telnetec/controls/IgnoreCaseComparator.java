/*
 * Orders strings alphabetically ignoring case; both arguments must be Strings or the casts throw
 * ClassCastException.
 */
package de.telnetec.controls;

import java.util.Comparator;

class IgnoreCaseComparator implements Comparator
{
	final ToolbarChooser2 chooser;
	
	IgnoreCaseComparator(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}
	
	public int compare(Object o1, Object o2)
	{
		String s1 = (String) o1;
		String s2 = (String) o2;

		return s1.compareToIgnoreCase(s2);
	}
}
