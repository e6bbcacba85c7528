/*
 * Check-box listener for one scope. It records the box's state in the completion list's visibility
 * map, then refreshes the list so the items are rebuilt under the new setting.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import de.telnetec.geometry.formula.Scope;

class ScopeCheckListener implements ActionListener {
	final Scope scope;
	final JCheckBox checkBox;
	final CompletionList completionList;

	ScopeCheckListener(CompletionList completionList, Scope scope, JCheckBox checkBox) {
		this.completionList = completionList;
		this.scope = scope;
		this.checkBox = checkBox;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		completionList.scopeVisibility.put(scope, checkBox.isSelected());
		completionList.refresh();
	}
}
