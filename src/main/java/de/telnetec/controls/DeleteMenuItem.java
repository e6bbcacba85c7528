/*
 * Context-menu entry that deletes one given element from a document. A click wraps the work in a
 * DeleteAction, which reads this item's element and document fields. The item runs that action
 * through the application scheduler, then asks for an update of the document.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A JMenuItem to delete an element from the current document.
 * 
 *
 */
public class DeleteMenuItem extends JMenuItem implements ActionListener  {

    PGElement element;
    Dispatcher document;

    /** Creates a new instance of DeleteMenuItem */
    public DeleteMenuItem(PGElement e, Dispatcher doc) {
        super(Localizer.menuText("deleteThis"));
        this.document = doc;
        // The item listens to itself, so a click reaches actionPerformed without any outside
        // wiring.
        this.addActionListener(this);
        this.element = e;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The deletion goes through the scheduler rather than running inline, and the display
        // update is requested right after.
        DeleteAction c = new DeleteAction(this);
        Application.scheduler.execute(c);
        Application.scheduler.update(document);
    }

}
