/*
 * Action listener for a tool button: on each action it writes the event to standard output, and it
 * keeps references to the button and its controller.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class  ToolButtonListener implements ActionListener {
    final AnimationController owner;
    
    final ToolButton button;
    ToolButtonListener(ToolButton button, AnimationController owner) {
        this.button = button;
        this.owner = owner;
    }
    public void actionPerformed(ActionEvent a) {
        System.out.println("e = " + a);
    }
}
