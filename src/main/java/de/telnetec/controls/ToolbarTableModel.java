/*
 * A table model for choosing toolbar functions. Each row shows one CindyFunction: a Use check box,
 * the function itself, its menu name and its item name. Editing the Use cell adds the function to
 * the FunctionToolbar or removes it, then notifies listeners for that row. Rows come from one of
 * three lists built once in the constructor (all functions, those with an icon, those activated),
 * and setFilter switches between them.
 */
package de.telnetec.controls;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ToolbarTableModel implements TableModel {

	private ArrayList allFunctions;
	private ArrayList enabledFunctions;
	private ArrayList displayedFunctions;
	private ArrayList modeFunctions;

	private FunctionToolbar toolbar;
	private LinkedList listeners = new LinkedList();

	public ToolbarTableModel(ArrayList allFunctions, FunctionToolbar toolbar) {
		// An empty list makes this get throw, so the model needs at least one function.
		CindyFunction first = (CindyFunction) allFunctions.get(0);
		this.allFunctions = allFunctions;
		this.toolbar = toolbar;
		enabledFunctions = new ArrayList();
		modeFunctions = new ArrayList();
		// A function can be in both filtered lists or in neither. Later changes to the functions
		// do not update these lists.
		for (CindyFunction f : (ArrayList<CindyFunction>) allFunctions) {
			if (f.hasIcon()) {
				enabledFunctions.add(f);
			}
			if (f.isActivated()) {
				modeFunctions.add(f);
			}
		}
		// This is the caller's list itself, not a copy, so changes to it show up in the "all"
		// view.
		displayedFunctions = this.allFunctions;
	}

	@Override
	public int getRowCount() {
		return displayedFunctions.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	/**
	 * Columns 0 and 1 have equal minimum and maximum widths and so stay fixed. Columns 2 and 3 can
	 * stretch: column 3, for example, ranges from 100 to 1000 with 200 preferred.
	 */
	public int getMinColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 27;
		case 1:
			return 35;
		case 2:
			return 50;
		case 3:
			return 100;
		}
		return 0;
	}

	public int getMaxColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 27;
		case 1:
			return 35;
		case 2:
			return 500;
		case 3:
			return 1000;
		}
		return 0;
	}

	public int getPreferredColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 27;
		case 1:
			return 35;
		case 2:
			return 50;
		case 3:
			return 200;
		}
		return 0;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Localizer.getString("toolbarchooser.column.use");
		case 1:
			return Localizer.getString("toolbarchooser.column.button");
		case 2:
			return Localizer.getString("toolbarchooser.column.group");
		case 3:
			return Localizer.getString("toolbarchooser.column.modename");
		}
		return null;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Boolean.class;
		case 1:
			return CindyFunction.class;
		case 2:
			return String.class;
		case 3:
			return String.class;

		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
		// d.h. nur erste Spalte bearbeitbar.
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CindyFunction f = (CindyFunction) displayedFunctions.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return toolbar.contains2(f);
		case 1:
			return f;
		case 2:
			return f.getMenuName();
		case 3:
			return f.getItemName();
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		CindyFunction f = (CindyFunction) displayedFunctions.get(rowIndex);
		// The cast expects a Boolean, which fits because only column 0 is editable; the column
		// index itself is not checked.
		boolean newVal = ((Boolean) aValue).booleanValue();
		if (newVal)
			toolbar.add(f); // add hinzu.
		else
			toolbar.remove(f); // remove weg
		// A single-row event, because only this row's check box changed.
		TableModelEvent e = new TableModelEvent(this, rowIndex);

		for (TableModelListener s : (LinkedList<TableModelListener>) listeners) {
			s.tableChanged(e);
		}
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	public void setFunctions(CindyFunction[] functions) {
		// Replaces the toolbar's contents in array order and skips null entries. No table event is
		// fired here.
		toolbar.clear();
		for (int i = 0; i < functions.length; i++) {
			CindyFunction f = functions[i];
			if (f != null)
				toolbar.add(f);
		}
	}

	/**
	 * Items are compared by identity. An item matching none of the three keeps the current list,
	 * but listeners still get a full-table event.
	 */
	public void setFilter(Object item) {
		if (item == ToolbarChooser2.allItems)
			displayedFunctions = allFunctions;
		if (item == ToolbarChooser2.iconItems)
			displayedFunctions = enabledFunctions;
		if (item == ToolbarChooser2.menuItems)
			displayedFunctions = modeFunctions;

		for (TableModelListener s : (LinkedList<TableModelListener>) listeners) {
			s.tableChanged(new TableModelEvent(this));
		}
	}
}
