/*
 * Runnable that asks for a target file and saves the document into it.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.io.File;

class SaveTask implements Runnable {

    final Dispatcher document;

    SaveTask(Dispatcher document) {
        this.document = document;
    }

    @Override
    public void run() {
        File f = MessageFormatter.chooseFile(document);
        // A null file means no file was chosen, so nothing is saved.
        if (f != null) {
            MessageFormatter.saveTo(document, f);
            System.out.println("saved");
        }
    }
}
