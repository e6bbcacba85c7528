/*
 * Presents another table model's rows in sorted order through a list of indices into it, so every
 * read, write and editability check maps the shown row to its model row. The list is rebuilt
 * whenever the model reports a change and whenever a header click picks the sort column.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by a column; a click on a column header sorts by that
 * column, a second click reverses the order. Each column class may have its own comparator.
 */
class TableSorter extends AbstractTableModel {

	final TableModel model;

	private final Map<Class<?>, Comparator> comparators = new HashMap<Class<?>, Comparator>();

	/**
	 * Entry i is the model row shown at position i; after each sort it holds every model row once.
	 */
	private final List<Integer> rows = new ArrayList<Integer>();

	/**
	 * -1 means unsorted: rows keep the model's order.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	TableSorter(TableModel model) {
		this.model = model;
		// Re-sorts before forwarding so listeners see the new row list; a header-row event is
		// passed on as such, any other as a data change.
		model.addTableModelListener(e -> {
			sort();
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
			} else {
				fireTableDataChanged();
			}
		});
		sort();
	}

	void setComparator(Class<?> type, Comparator comparator) {
		comparators.put(type, comparator);
	}

	void attachHeader(JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
				// A new column starts ascending; clicking the same column again flips the order.
				ascending = column != sortColumn || !ascending;
				sortColumn = column;
				sort();
				fireTableDataChanged();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void sort() {
		rows.clear();
		for (int i = 0; i < model.getRowCount(); i++) {
			rows.add(i);
		}
		if (sortColumn >= 0) {
			Comparator c = comparators.get(model.getColumnClass(sortColumn));
			// Without a comparator for the column's class, values compare by their string form
			// ignoring case, so 10 sorts before 9.
			Comparator byValue = c != null ? c
					: Comparator.comparing(o -> String.valueOf(o), String.CASE_INSENSITIVE_ORDER);
			Comparator<Integer> byRow = (a, b) -> byValue.compare(model.getValueAt(a, sortColumn),
					model.getValueAt(b, sortColumn));
			rows.sort(ascending ? byRow : byRow.reversed());
		}
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows.get(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows.get(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows.get(row), column);
	}
}
