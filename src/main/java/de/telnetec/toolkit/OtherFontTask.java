/*
 * An action queued by FontSelectionListener when the other-font entry is chosen; performing it
 * calls Localizer.refresh().
 */
package de.telnetec.toolkit;

import scribble.Action;

import de.telnetec.controls.Localizer;

class OtherFontTask extends Action
{

	final FontSelectionListener owner;

	OtherFontTask(FontSelectionListener actionlistener) {
		owner = actionlistener;
	}

	@Override
	public void perform() {
        Localizer.refresh();
    }

}
