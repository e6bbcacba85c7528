package de.telnetec.actions;

import scribble.Action;

import de.telnetec.Application;
import de.telnetec.api.scripting.ErrorResult;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.math.Expression;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

/**
 * Actually run the commands in the command line.
 */
class CommandLineRunTask extends Action {

	final KeyEvent ke;

	final CommandLineKeyListener listener;

	CommandLineRunTask(final CommandLineKeyListener l, final KeyEvent e) {
		listener = l;
		ke = e;
	}

	/**
	 * The text is read before the field may be cleared. Holding Shift keeps it in the field.
	 */
	@Override
	public void execute() {
		JTextField field = listener.window.getInputField();
		ScriptLanguage language = listener.line.port
		.getScriptLanguage("de.telnetec.geometry.formula.CindyScriptCompiler");
		String text = field.getText();
		// If shift is pushed, DON'T clear the text field
		if ((ke.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
			field.setText("");
		}
		// Check whether this is a permanent command
		if (listener.window.isPermanent()) {
			// A permanent command becomes part of the port's "Draw" scripts.
			de.telnetec.api.scripting.Assignments assign = 
				listener.line.port.getAssignments();
			// Check whether we can append to existing commandline
			// script
			ArrayList lst = assign.getScriptsForEvent("Draw");
			// A new line is appended only if the last Draw script is named "Commandline". For
			// example "a" then "b" gives "a;\nb". Otherwise a new script is added.
			if (lst != null
					&& (!lst.isEmpty())
					&& "Commandline".equals(((de.telnetec.api.scripting.Script) lst.get(lst
							.size() - 1)).getName())) {
				// Append to existing command line
				de.telnetec.api.scripting.Script scr = (de.telnetec.api.scripting.Script) lst.get(lst.size() - 1);
				scr.setSource(scr.getSource().concat(";\n").concat(text));
			} else {
				// First declaration, or others in between
				assign.addScript(text,
						"Commandline", "Draw",
				"de.telnetec.geometry.formula.CindyScriptCompiler");
			}
			// Make sure that the new declaration is initially
			// evaluated
			assign.refresh();
			listener.line.port.getAssignments().construction.refresh();
		} else {
			// Not permanent, just evaluate once
			de.telnetec.api.scripting.ScriptResult r = 
				language.evaluate(text, "CommandLine");
			// A null result shows nothing. Errors are shown with their message.
			if (r != null) {
				if (!r.isError()) {
					// Show the expression output
					Expression e = r.getExpression();
					listener.line.port
					.getAssignments().showResult(e.toText());
				} else {
					listener.line.port.getAssignments().showError(
							((ErrorResult) r).getMessage() + " in " + r);
				}
			}
		}
		// Both branches mark the port for redraw and ask the scheduler to update it.
		listener.line.port.needsRedraw = true;
		Application.scheduler.update(listener.line.port);
	}

}
