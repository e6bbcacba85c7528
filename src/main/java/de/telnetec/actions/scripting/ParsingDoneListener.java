/*
 * Repaints the OpenSimpleScript window each time parsing reports that it is done, so parse results
 * become visible.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParsingListener;

class ParsingDoneListener implements ParsingListener {
    final OpenSimpleScript script;

    ParsingDoneListener(OpenSimpleScript script) {
        this.script = script;
    }

    @Override
    public void parsingDone() {
        this.script.window.repaint();
    }
}
