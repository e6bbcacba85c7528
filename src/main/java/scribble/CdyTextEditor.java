/*
 * Bracket highlighter for plain cdy text whose delay and redraw hooks do nothing, so it adds no
 * highlighting of its own.
 */
package scribble;

import de.telnetec.api.scripting.BracketHighlighter;

import javax.swing.JTextPane;

public class CdyTextEditor extends BracketHighlighter {


    /**
     * create a BracketHighlighter for plain cdy files
     */
    public CdyTextEditor(JTextPane panel) {
        super(panel);
    }

    @Override
    public void onDelayElapsed() {
    }

    @Override
    public void redraw() {
    }

}
