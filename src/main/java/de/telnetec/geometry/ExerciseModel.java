/*
 * Holds one exercise: the elements it uses, the tool modes it allows, an introductory text, a
 * block message and a list of steps. Script loading calls the @Load setters, writeScript writes
 * the same parts back, and getModes falls back to the preferences' default menu when no mode was
 * loaded. Output, error and message callbacks become ExerciseEvents sent to the registered
 * ExerciseListeners, and a listener added later first receives the introductory text. The same
 * object is the Swing table model of the steps, and every change to the step list notifies its
 * table listeners.
 */
package de.telnetec.geometry;

import scribble.Numeric;
import scribble.ParserHelper;

import de.telnetec.api.scripting.OutputListener;
import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseEditor;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Model of an exercise attached to a construction. It also serves as the
 * table model for the exercise rows.
 * 
 * Its editor is the {@link ExerciseEditor}
 */
public class ExerciseModel implements OutputListener,TableModel {
	private Dispatcher port;
	public boolean visible;
	public boolean active;

	private Vector<String> modes;
	private ElementCollection elements = new ElementCollection();

	private String name = Localizer.getString("exercise.default.name");
	private String preText = "";
	private static final String DEFAULT_MENU_KEY = "cinderella.exercise.menu.default";

	private String blockMessage = "";

	private ExerciseEditor editor;

	public boolean modified;

	public static final int ACTION_KEY = 65;

	private boolean scriptable = true;

	private ArrayList<ExerciseRow> rows = new ArrayList<ExerciseRow>();

	private double waitBefore;

	/**
	 * Filled lazily from the default menu only when no mode has been loaded. The live vector is
	 * returned, so addItem and removeItem change it directly.
	 */
	public Vector<String> getModes() {
		if (modes == null)
			loadModes();
		System.out.println("modes = " + modes);
		return modes;
	}

	@Load
	public void setAttribute(StringPGPair main, StringPGPair content) {
	}

	@Load
	public void addMode(StringPGPair content) {
		// Creating the vector here means loaded modes replace the default menu entirely, because
		// getModes no longer calls loadModes once modes is non-null.
		if (modes == null)
			modes = new Vector<String>();
		modes.addElement(content.text);
	}

	@Load
	public void setBlockMessage(StringPGPair content) {
		blockMessage = content.text;
	}

	public ExerciseModel(Dispatcher ports) {
		this.port = ports;
	}

	private void loadModes() {
		// Each function read from the file named by the preference key contributes its signature
		// as one mode.
		CindyFunction[] functions = port.modeLoader.loadFunctions(Preferences.getProperty(DEFAULT_MENU_KEY), false);
		modes = new Vector<String>();
		for (CindyFunction function : functions) 
			modes.addElement(function.getSignature());
	}

	@Load
	public void setName(StringPGPair content) {
		name = content.text;
	}

	@Load
	public void setPreText(StringPGPair content) {
		// A line separator is appended, so the text given here is stored one separator longer.
		preText = content.text.concat(ComponentFactory.lineSeparator);
	}

	@Load
	public void setElements(Vector <? extends StringPGPair> values) {
		// Only marks the named elements; the elements collection itself is filled through
		// replaceElements.
		for (StringPGPair pgPair : values) 
			pgPair.element.setMarked(true);
	}

	@Load
	public void addArrow(Complex from, Complex to) {
	}


	/** Reads back a step that writeScript wrote: its solution flag, texts and positions. */
	@Load
	public void addRow(Bool solution, StringPGPair text, StringPGPair reveal, StringPGPair hint,
			StringPGPair success, Vector<Numeric> state) {
		ExerciseRow row = new ExerciseRow(port, solution.getFlag());
		row.setTextMessage(text.text);
		row.setRevealMessage(reveal.text);
		row.setHint(hint.text);
		row.setSuccessMessage(success.text);
		row.load(state);
	}

	@Load 
	public void setWaitBefore(Complex value) {
		// Only the real part is kept.
		waitBefore = value.real;
	}


	/**
	 * Writes the exercise elements and modes as script.
	 * 
	 * @param pw
	 *          PrintWriter which holds the script
	 * @param helper
	 *          ParserHelper which helps to Parse
	 * 
	 */
	public void writeScript(PrintWriter pw,ParserHelper helper) {
		// Called first so that modes is non-null for the loop below.
		getModes();
		pw.println("exercise {");

		pw.println("  input {");
		pw.println("    setElements(" + elements.toScript() + ");");
		for (int i = 0; i < modes.size(); i++)
			pw.println("    addMode(\"" + modes.elementAt(i) + "\");");
		pw.println("  }");
		for (ExerciseRow row : rows) {
			StringBuilder state = new StringBuilder();
			// Joins the state values with commas and no leading comma, so values a and b give
			// (a,b) and an empty state gives ().
			for (Numeric n : row.getState())
				state.append(state.length() == 0 ? "" : ",").append(n);
			// Texts go through MessageFormatter.quote so the addRow loader can read them back as
			// strings.
			pw.println("  addRow(" + row.getSolution() + "," + MessageFormatter.quote(row.getTextMessage()) + ","
					+ MessageFormatter.quote(row.getRevealMessage()) + "," + MessageFormatter.quote(row.getHint()) + ","
					+ MessageFormatter.quote(row.getSuccessMessage()) + ",(" + state + "));");
		}
		pw.println("}");

	}


	public boolean acceptsElement(PGElement element) {
		// Only PGFlat elements are accepted, and only while the model is active.
		return active && (element instanceof PGFlat) && scriptable;
	}

	public void onElementAppeared(PGElement element) {
		System.out.println("element Appeared in Ports");
	}

	public void showHint() {
		System.out.println("Unfortunately, no hint possible.");
	}
	/**
	 * Sends the pre text to a newly registered listener.
	 * 
	 * @param listener
	 *          ExerciseListener which should receive the event.
	 */
	private void sendEventTo(ExerciseListener listener) {
		// Uses type 7, the same type onMessage sends.
		listener.onExercise(new ExerciseEvent(this.port, preText, 7));
	}

	public String getBlockMessage() {
		return blockMessage;
	}

	public Dispatcher getPorts() {
		return port;
	}

	public void activate(Dispatcher ports, Canvas context) {
		// Each element is registered with the given ports and canvas before the model counts as
		// active.
		for (int i = 0; i < elements.size(); i++)
			ports.register(elements.get(i), context);
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public String getName() {
		return name;
	}

	public String getPreText() {
		return preText;
	}

	/**
	 * Forwards an ExerciseEvent to all Listeners.
	 * 
	 * @param text
	 *          String with option text
	 * @param type
	 * @see ExerciseEvent
	 */
	public void fireEvent(String text, int type) {
		dispatchEvent(new ExerciseEvent(port, text, type));
	}

	public void removeElementTree(PGElement flat) {
		// The element is removed before its dependents. The isRemoved check prevents a second
		// removal of a dependent reached along two paths.
		port.removeElement(flat);
		for (PGElement e : flat.getDependents())
			if (!e.isRemoved())
				removeElementTree(e);
	}

	/**
	 * Registers this model with the forwarder of the port.
	 */
	public void registerListener() {
		port.getForwarder().addListener(this);
	}

	private void traceEvent(String text) {
	}

	public ElementCollection getElements() {
		return elements;
	}

	private ArrayList<ExerciseListener> listeners = new ArrayList<ExerciseListener>();

	public void addListener(ExerciseListener listener) {
		listeners.add(listener);
		// A new listener receives the introductory text at once.
		sendEventTo(listener);
	}

	public void removeListener(ExerciseListener listener) {
		listeners.remove(listener);
	}

	private void dispatchEvent(ExerciseEvent event) {
		// Listeners are called in registration order; adding or removing listeners from inside
		// onExercise would make the ArrayList iterator throw ConcurrentModificationException.
		for (ExerciseListener listener : listeners) {
			listener.onExercise(event);
		}
	}

	public void replaceElements(Collection<? extends PGElement> values) {
		// The old elements are dropped first, so the collection ends up holding exactly the given
		// values.
		elements.clear();
		for (PGElement pgElement : values) 
			elements.add(pgElement);
	}

	public ExerciseEditor getEditor() {
		// Created on first request and reused afterwards.
		if (editor == null)
			editor = new ExerciseEditor(port);
		return editor;
	}

	public void setPreTextValue(String text) {
		preText = text;

	}

	@Override
	public void onOutput(String text) {
		fireEvent(text, 9);
	}

	@Override
	public void onError(String text) {
		fireEvent(text, 10);
	}

	@Override
	public void onMessage(String text) {
		// Listeners receive two events for one message: type 7, then type 9 through onOutput.
		fireEvent(text, 7);
		onOutput(text);
	}

	public boolean isActive() {
		return active;
	}

	public void reset() {
		// Afterwards modes is empty but non-null, so getModes does not reload the default menu.
		this.port = null;
		if (modes != null) {
			modes.removeAllElements();
		}
	}

	public void onClose() {
	}

	public TableModel asTableModel() {
		return this;
	}

	public int getRowCount() {
		return rows.size();
	}

	private static final int SOLUTION_COLUMN = 3;

	public int getColumnCount() {
		// Four columns, indexes 0 to 3, the last one holding the solution flag.
		return SOLUTION_COLUMN + 1;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return "#";
		case 1:
			return "Name";
		case 2:
			return "Elements";
		case 3:
			return "Solution";
		case 4:
			return "Edit";
		}
		return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return Integer.class;
		case 1:
		case 2:
			return String.class;
		case 3:
			return Boolean.class;
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == SOLUTION_COLUMN;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		ExerciseRow row = rows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// Numbering starts at one, so row index 0 shows "1".
			return Integer.toString(rowIndex + 1);
		case 1:
			return row.getName();
		case 2:
			return row.getElements();
		case SOLUTION_COLUMN:
			return row.getSolution();
		}
		return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Only the solution column is written, and its value must be a Boolean.
		if (columnIndex == SOLUTION_COLUMN) {
			ExerciseRow row = rows.get(rowIndex);
			row.setSolution(((Boolean)aValue).booleanValue());
		}
	}

	private ArrayList<TableModelListener> tableListeners = new ArrayList<TableModelListener>();

	public void addTableModelListener(TableModelListener l) {
		tableListeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		tableListeners.remove(l);
	}

	public void addRow(ExerciseRow row) {
		rows.add(row);
		// A TableModelEvent built from the model alone tells listeners that the whole table may
		// have changed.
		fireTableChanged(new TableModelEvent(this));
	}

	private void fireTableChanged(TableModelEvent evt) {
		for (TableModelListener listener : tableListeners)
			listener.tableChanged(evt);
	}

	public void addSelectedRow(ExerciseRow row) {
		// The row is flagged as a solution before it is added.
		row.setSolution(true);
		rows.add(row);
		fireTableChanged(new TableModelEvent(this));
	}

	public void removeRows(int[] selectedRows) {
		// The indexes must be ascending. Each removal shifts later rows down by one, so skip
		// subtracts the removals made so far: {1, 3} removes index 1, then index 3 - 1 = 2.
		int skip = 0;
		for (int i : selectedRows) {
			rows.remove(i - skip);
			skip++;
		}
		fireTableChanged(new TableModelEvent(this));
	}

	public ExerciseRow getRow(int i) {
		return rows.get(i);
	}

	public int getLastRowIndex() {
		// Returns -1 when there are no rows.
		return rows.size() - 1;
	}

	// The members below are the names under which other code calls what this class does.

	public TableModel getTableModel() {
		return this;
	}

	/** The index of the last step, the one just added. */
	public int getStepCount() {
		// With n rows this is n - 1, so an empty exercise gives -1.
		return getLastRowIndex();
	}

	public Vector<String> getToolIdentifiers() {
		return getModes();
	}

	public Vector<String> getItems() {
		return getModes();
	}

	public void addItem(ExerciseItem item) {
		// Changes the live modes vector; removeItem drops only the first matching identifier.
		getModes().addElement(item.getIdentifier());
	}

	public void removeItem(ExerciseItem item) {
		getModes().removeElement(item.getIdentifier());
	}

	public void select(Collection<PGElement> values) {
		replaceElements(values);
	}

	private boolean pendingUpdate;

	/** Notes that an element of the exercise changed; the table is told on the next update. */
	public void updateElement(PGElement element) {
		// Only sets a flag; the table hears of the change when processPendingUpdate runs, which
		// callers trigger after checking hasPendingUpdate.
		pendingUpdate = true;
	}

	public boolean hasPendingUpdate() {
		return pendingUpdate;
	}

	public void processPendingUpdate() {
		pendingUpdate = false;
		fireTableChanged(new TableModelEvent(this));
	}

	/** The box around the exercise's points. */
	public Extent getExtent() {
		Extent extent = new Extent();
		for (PGElement e : elements) {
			if (e instanceof PGPoint) {
				// A copy is dehomogenized, so the point's own coordinates are left unchanged;
				// elements that are not points do not count, and with no points the extent stays
				// as constructed.
				Vec v = new Vec(((PGPoint) e).coords).normalizeThird();
				extent.add(v.x, v.y);
			}
		}
		return extent;
	}

	public void write(PrintWriter pw, ParserHelper helper) {
		writeScript(pw, helper);
	}

	public void dispose() {
		// Only the listeners are dropped; rows, elements and modes are kept.
		listeners.clear();
		tableListeners.clear();
	}
}
