/*
 * Orders ToolbarSpec entries by label using case-sensitive String.compareTo; arguments of any
 * other type fail the cast.
 */
package de.telnetec.controls;

import java.util.Comparator;

class NameComparator implements Comparator {
	NameComparator(ToolbarChooser tc) {
		chooser = tc;
	}

	public int compare(Object a, Object b) {
		ToolbarSpec ta = (ToolbarSpec) a;
		ToolbarSpec tb = (ToolbarSpec) b;

		return ta.getLabel().compareTo(tb.getLabel());
	}

	final ToolbarChooser chooser;
}
