package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A double click on a row of the exercise table opens that step in the step editor.
 */
class TableMouseListener extends MouseAdapter {

	final ExerciseEditor editor;

	TableMouseListener(ExerciseEditor editor) {
		this.editor = editor;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
			if (row >= 0) {
				editor.editStep(row);
			}
		}
	}
}
