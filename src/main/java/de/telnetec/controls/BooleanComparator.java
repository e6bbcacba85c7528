/*
 * Orders Boolean values so that true sorts before false, and equal values compare as 0.
 */
package de.telnetec.controls;

import java.util.Comparator;

class BooleanComparator implements Comparator
{
	final ToolbarChooser2 chooser;
	
	BooleanComparator(ToolbarChooser2 chooser)
	{
		this.chooser = chooser;
	}
	
	public int compare(Object o1, Object o2)
	{
		Boolean b1 = (Boolean) o1;
		Boolean b2 = (Boolean) o2;
		if (b1.equals(b2))
			return 0;
		else if (b1.booleanValue())
		{
			// Here b1 is true and b2 is false, so true comes first.
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
