/*
 * Closes the macro dialog without applying anything. It hides and then disposes the dialog it was
 * built with.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class DisposeDialogListener implements ActionListener {
  final JDialog dialog;
  final MakeButtonFromClipboard clipboard;

  DisposeDialogListener(MakeButtonFromClipboard clipboard, JDialog dialog) {
    this.clipboard = clipboard;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {
    dialog.hide();
    dialog.dispose();
  }

}
