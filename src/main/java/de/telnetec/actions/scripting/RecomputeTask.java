/*
 * Scheduler action that recompiles one table row's script and evaluates it. It stores the display
 * string as the row's result, then tells the table that the row changed.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import scribble.Action;

class RecomputeTask extends Action {
	final int row;
	final SimpleScriptTableModel model;

	RecomputeTask(SimpleScriptTableModel model,int row)
	{ this.model=model;
		this.row=row;
	}
	
	@Override public
	void execute()
    { Script scr = model.getScript (row);
      scr.compile();
      scr.setResult(model.getScript (row).getCompiled().evaluate().toDisplayString());
      model.fireRowChanged(row);
    }
}
