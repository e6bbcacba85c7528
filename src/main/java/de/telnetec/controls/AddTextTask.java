/*
 * Scheduled command that commits the dialog's text and width field through the owner's mode, which
 * must be an AddUIText, and then closes the dialog. Both texts are read when perform runs, not
 * when the event fired.
 */
package de.telnetec.controls;

import de.telnetec.modes.AddUIText;

import java.awt.event.ActionEvent;

import scribble.Action;

class  AddTextTask extends Action {
    
    final ActionEvent et;
    final ActiveTextDialog owner;
    AddTextTask(ActiveTextDialog owner,ActionEvent et) {
        super();
        this.owner = owner;
        this.et = et;
    }

    @Override
    public void perform() {
        
        int fg=0;
        if (et.getSource() == owner.button) {
            fg=0;
        }
        ((AddUIText)owner.mode).commitUiText(owner.textArea.getText(),fg,owner.field.getText());
        owner.close();
    }

}
