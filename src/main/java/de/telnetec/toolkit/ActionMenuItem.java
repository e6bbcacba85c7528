package de.telnetec.toolkit;

import java.awt.Frame;

import javax.swing.JMenuItem;

/**
 * A menu item of an action, with the frame its menu belongs to.
 */
public class ActionMenuItem extends JMenuItem {

    final Frame owner;

    public ActionMenuItem(String label, Frame owner) {
        super(label);
        this.owner = owner;
    }
}
