/*
 * List of the strings that delimit words for an Autocomplete owner: space, parentheses, semicolon
 * and newline.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;

class DelimiterList extends ArrayList<String> {
	final Autocomplete owner;
	DelimiterList (Autocomplete owner) {
		this.owner = owner;
		add(" ");
		add("(");
		add(")");
		add(";");
		add("\n");
	}
}
