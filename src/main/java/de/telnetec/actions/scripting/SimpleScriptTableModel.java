/*
 * Table model over the scripts stored under the "Simple Script" event in an Assignments store,
 * shown as row number, editable source and result. Editing a source runs trimEmptyRows, which
 * keeps one empty row at the end. If no rows were removed, it then schedules a RecomputeTask for
 * the edited row. Listeners are notified by hand, through fireRows for inserts and deletes and
 * fireRowChanged for updates.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLanguage;
import scribble.Command;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SimpleScriptTableModel implements TableModel
{
  private ScriptLanguage compiler;
  private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
  private Assignments store;

  public SimpleScriptTableModel(Dispatcher dispatcher, Assignments assignments)
  {
    store = assignments;
    // Looked up by class name from the dispatcher and given to each new row as its language.
    compiler = dispatcher.getCompiler ("de.telnetec.geometry.formula.CindyScriptCompiler");
  }

  
  private int scriptCount()
  {
    return getScripts().size ();
  }

  private ArrayList<Script> getScripts()
  {
    return store.getScriptsForEvent ("Simple Script");
  }
  
  /**
   * if there are empty lines at the end, remove empty lines except one
   * if there are non-empty lines, add empty line
   *
   * returns true, if it trimmed some rows.
   */
  
  boolean trimEmptyRows()
  {
    boolean trimmed = false;
    
    // For sources ["a", "b"] the last row is non-empty, so an empty row is appended at index 2.
    // For ["a", "", ""] the loop removes index 2, stops because "a" is not empty, and returns
    // true.
    if (scriptCount () == 0 || !getScript (scriptCount () -1).getSource().isEmpty()) {
      int row = scriptCount();
      SimpleScriptEntry newRow = new SimpleScriptEntry ("", compiler, this, row);
      store.insertScript ("Simple Script","Simple Script", newRow, -1);
      fireRows (row, TableModelEvent.INSERT);
    } else {
      while (scriptCount () > 1 && getScript (scriptCount () -2).getSource().isEmpty()) {
        int last = scriptCount () -1;
        store.removeScript (getScript (last), "Simple Script");
        fireRows (last, TableModelEvent.DELETE);
        trimmed = true;
      }
    }
    return trimmed;
  }

  private void fireRows(int row, int type)
  {
    for (int i=0; i<listeners.size(); i++) {
      listeners.elementAt (i).tableChanged (new TableModelEvent (this, row, row, TableModelEvent.ALL_COLUMNS, type));
    }
  }

  /**
   * Rows map one-to-one onto the indexes of the scripts stored under "Simple Script".
   */
  final Script getScript(int row)
  {
    return store.getScript ("Simple Script", row);
  }
        
  
  @Override 
  public int getRowCount()
  {
    return scriptCount ();
  }
  
  @Override 
  public int getColumnCount()
  {
    return 3;
  }
  
  @Override 
  public String getColumnName(int columnIndex)
  {
    switch (columnIndex){
    case 0:
      return "#";
    case 1:
      return "Operation";
    case 2:
      return "Result";
    default:
      return null;
    }
  }
  
  @Override 
  public boolean isCellEditable (int rowIndex, int columIndex)
  {
    if (columIndex == 1) return true;
    return false;
  }

  @Override 
  public Class<?> getColumnClass(int columIndex)
  {
    return String.class;
  }
  
  @Override 
  public Object getValueAt(int rowIndex, int columIndex)
  {
    switch (columIndex){
    case 0:
      // Column 0 shows the zero-based row index.
      return rowIndex;
    case 1:
      return getScript(rowIndex).getSource();
    case 2:
      return getScript(rowIndex).getResult ();
    default:
      return null;
    }
  }
  
  @Override 
  public void setValueAt(Object value, int rowIndex, int columIndex)
  {
    if (columIndex == 1) {
      getScript (rowIndex).setSource((String) value);
      // When rows were trimmed, no recompute is scheduled. When an empty row was appended or
      // nothing changed, the scheduler later recompiles the edited row.
      if (!trimEmptyRows ()) {
        Application.scheduler.perform ((Command) new RecomputeTask (this, rowIndex));
      }
    }
  }

  /**
   * Called by RecomputeTask and by SimpleScriptEntry.setResult; it sends an update event covering
   * every column of that row.
   */
  public void fireRowChanged(int row)
  {
    for (int i=0; i<listeners.size(); i++) {
      listeners.elementAt (i). tableChanged (new TableModelEvent (this, row));
    }
  }
  
  
  
  @Override 
  public void addTableModelListener(TableModelListener l)
  {
    listeners.add (l);
  }
  
  @Override 
  public void removeTableModelListener(TableModelListener l)
  {
    listeners.remove (l);
  }

}
