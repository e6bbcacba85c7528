/*
 * Scheduled action that replaces the table's functions with those built from the chooser's preset
 * identifier and then repaints; build() adds the reset button only when that identifier is set.
 */
package de.telnetec.controls;

import scribble.Action;

class ResetTask extends Action
{
	final ResetListener  resetListener;
	
	ResetTask(ResetListener resetListener)
	{
		this.resetListener = resetListener;
	}

	@Override
	public void perform()
	{
		resetListener.chooser.model.setFunctions(resetListener.chooser.port.modeLoader.createFunctions(resetListener.chooser.presetIdent,false));
		resetListener.chooser.dialog.repaint();
	}

}
