/*
 * Turns the macro dialog's contents into a macro definition. On confirm it appends a tooltip
 * setter call and a name setter call to the typed macro text, hands the result to the application
 * scheduler as a RunMacroTask, and closes the dialog.
 */
package de.telnetec.actions;

import scribble.Command;
import scribble.TextAreaWrapper;

import de.telnetec.Application;
import de.telnetec.controls.MessageFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class ApplyMacroListener implements ActionListener {
  final TextAreaWrapper macro;
  final JTextField tooltipField;
  final JTextField nameField;
  final JDialog dialog;
  final MakeButtonFromClipboard button;

  ApplyMacroListener(MakeButtonFromClipboard button, final TextAreaWrapper macro, JTextField tooltipField, JTextField nameField, JDialog dialog) {
    this.button = button;
    this.macro = macro;
    this.tooltipField = tooltipField;
    this.nameField = nameField;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {
    // The typed macro text comes first. The setter calls are appended right after it, with no
    // separator added between the text and the first call.
    StringBuffer sb = new StringBuffer(macro.getText());

    // An empty tooltip field adds no setter call. A non-empty one is passed through
    // MessageFormatter.quote before it is embedded.
    if (tooltipField.getText().length() > 0)
      sb.append("kernel.setMacroTooltip(").append(MessageFormatter.quote(tooltipField.getText())).append(");");

    String macroName = nameField.getText();
    if (macroName.length() > 0)
      sb.append("kernel.setMacroName(").append(MessageFormatter.quote(macroName)).append(");");
    // RunMacroTask is given the name even when the field is blank, so it may receive an empty
    // name.
    Application.scheduler.schedule((Command) new RunMacroTask(this, sb, macroName));

    dialog.hide();
    dialog.dispose();
  }

}
