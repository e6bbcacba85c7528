/*
 * When fired, replaces the geometry model's tool identifier list with the semicolon-separated
 * identifiers returned by the toolbar chooser dialog.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

class ExerciseLoadListener implements ActionListener {
  final ToolbarChooser2 dialog;

  final ExerciseSaveListener parent;

  ExerciseLoadListener(ExerciseSaveListener parent, ToolbarChooser2 dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Vector<String> toolIdentifiers = parent.editor.port.getGeometryModel().getToolIdentifiers();

    // The vector is cleared in place, so every holder of it sees the new identifiers.
    toolIdentifiers.clear();

    // The tokenizer drops empty segments, so "a;;b" yields the two identifiers a and b.
    StringTokenizer st = new StringTokenizer(dialog.getToolbarIdent(), ";",
        false);
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      toolIdentifiers.add(name);
    }

  }

}
