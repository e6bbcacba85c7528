/*
 * Stores the current tool identifiers as the "magic.exercise" toolset. It then opens a
 * ToolbarChooser2 over the functions named by the exercise menu preference, with an
 * ExerciseLoadListener that writes the chosen identifiers back into the same list.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

class ExerciseSaveListener implements ActionListener {
  private static final boolean saveEnabled = true;

  final ExerciseEditor editor;

  public ExerciseSaveListener(ExerciseEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    editor.port.geometry.changed = true;

    Vector<String> toolIdentifiers = editor.port.getGeometryModel().getToolIdentifiers();

    StringBuilder sb = new StringBuilder();

    // Joins the identifiers with ';' and no trailing separator, so [a, b] becomes "a;b".
    for (int a = 0; a < toolIdentifiers.size(); a++) {
      if (a > 0)
        sb.append(";");
      sb.append(toolIdentifiers.elementAt(a));
    }

    ToolbarFactory
        .setToolset("magic.exercise", sb.toString(), "", editor.port);

    ArrayList modes = new ArrayList();

    // Entries in the preference that are empty or "null" become null elements here, and they are
    // copied into modes unchanged.
    CindyFunction[] oldModes = editor.port.modeLoader
        .getFunctionsByName(Preferences.getProperty("cinderella.exercise.menu"), false);
    modes.addAll(Arrays.asList(oldModes));

    final ToolbarChooser2 ch = new ToolbarChooser2(editor.port,
        "magic.exercise", modes, Preferences
            .getProperty("cinderella.exercise.menu.default"));

    ch.show(new ExerciseLoadListener(this, ch));

  }

}
