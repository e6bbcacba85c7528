/*
 * Forwards a script's output callbacks to the frame's output component: lines, errors and debug
 * text go to the matching write methods, while setText appends instead of replacing.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.OutputListener;

class ScriptOutputRelay implements OutputListener {
    final OpenScriptFrame frame;

    ScriptOutputRelay(OpenScriptFrame f) {
        frame = f;
    }

    @Override
    public void printLine(String text) {
        frame.output.writeLine(text);
    }

    @Override
    public void printError(String text) {
        frame.output.writeError(text);
    }

    @Override
    public void printDebug(String text) {
        frame.output.writeDebug(text);
    }

    @Override
    public void setText(String text) {
        frame.output.appendOutput(text);
    }
}
