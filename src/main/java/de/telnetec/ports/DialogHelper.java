/*
 * The dialog is built once and reused: each open reloads both text areas from the dispatcher and
 * shows the dialog, and the window's close event writes both texts back. release disposes of the
 * dialog so that the next open builds a new one.
 */
package de.telnetec.ports;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import de.telnetec.controls.Localizer;

/**
 * A dialog that edits the texts shown before and after a document's construction (its metadata
 * pre- and post-text); they are stored when the dialog is closed.
 */
class DialogHelper {

    private final Dispatcher dispatcher;

    private JDialog dialog;

    private final JTextArea pretext = new JTextArea(6, 40);

    private final JTextArea posttext = new JTextArea(6, 40);

    DialogHelper(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void open() {
        if (dialog == null) {
            dialog = new JDialog();
            dialog.setTitle(Localizer.get("metadata.pretext"));
            JPanel texts = new JPanel(new GridLayout(2, 1));
            texts.add(new JScrollPane(pretext));
            texts.add(new JScrollPane(posttext));
            dialog.getContentPane().add(texts, BorderLayout.CENTER);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // Only this closing event stores the texts; release disposes of the dialog
                    // without firing it, so text typed since opening is not stored then.
                    dispatcher.setMetadataPretext(pretext.getText());
                    dispatcher.setMetadataPosttext(posttext.getText());
                }
            });
            dialog.pack();
        }
        // The texts are reloaded on every open, not only when the dialog is built, so metadata
        // changed elsewhere since the last close replaces the areas' old text.
        pretext.setText(dispatcher.getMetadataPretext());
        posttext.setText(dispatcher.getMetadataPosttext());
        dialog.setVisible(true);
    }

    void release() {
        if (dialog != null) {
            dialog.dispose();
            // Nulled so that open builds a new dialog and listener; the two text areas are fields
            // and are kept.
            dialog = null;
        }
    }
}
