/*
 * Opens a table window for the canvas's simple scripts. The first call builds a JTable over the
 * engine's script table model, adds title, parsing and window listeners, restores saved bounds and
 * shows the window. Later calls only show the existing window again.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.DialogListener;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Canvas;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;

import scribble.PositionedFrame;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

@Application
public class OpenSimpleScript extends CindyAction {
  public final static String SIMPLE_SCRIPT_KEY = "simplescript";

  JTable table;
  PositionedFrame window;

  @Override
  public void execute(Canvas c, boolean optionPressed) {
    // The window is created once and kept, so reopening reuses the same table and listeners.
    if (window != null) {
      window.show();
      return;
    }
    Assignments engine = canvas.getAssignments();

    window = ComponentFactory.createDialog(canvas.titleWithFile(Localizer.get(SIMPLE_SCRIPT_KEY)), SIMPLE_SCRIPT_KEY);

    canvas.addTitleListener(new ScriptTitleListener(this));
    engine.addParsingListener(new ParsingDoneListener(this));
    SimpleScriptTableModel model = engine.getScriptCompiler();
    // Empty rows are trimmed from the model before the table is built on it.
    model.trimEmptyRows();

    table = new JTable(model);
    table.setGridColor(Color.lightGray);
    table.setShowGrid(true);
    // Column 0 is fixed at 20 px. Columns 1 and 2 start at 200 px.
    table.getColumnModel().getColumn(0).setMaxWidth(20);
    table.getColumnModel().getColumn(0).setMinWidth(20);
    table.getColumnModel().getColumn(1).setPreferredWidth(200);
    table.getColumnModel().getColumn(2).setPreferredWidth(200);
    JScrollPane scroller = new JScrollPane(table);
    scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    window.getContentPane().add("Center", scroller);

    window.addWindowListener(DialogListener.getHideOnly());
    window.addWindowListener(new ScriptWindowListener(this, engine));

    GuiUtil.refreshFrame(window);

    // The default size is set before Preferences.restoreBounds, so any bounds it applies take
    // precedence.
    window.setSize(420, 206);
    Preferences.restoreBounds(window, false);
    window.show();
  }
}
