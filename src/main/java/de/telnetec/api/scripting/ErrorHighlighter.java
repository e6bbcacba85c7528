/*
 * A Runnable that highlights a script error in the editor, but does nothing if the editor now
 * shows a different script.
 */
package de.telnetec.api.scripting;

import de.telnetec.actions.scripting.ScriptEditor;

public class ErrorHighlighter implements Runnable {
    private Script script;
    private final ScriptResult result;
    private ScriptEditor editor;

    public ErrorHighlighter(Script source, ScriptResult error, ScriptEditor editor) {
        script = source;
        result = error;
        this.editor = editor;
    }

    @Override
    public void run()
    {
        if(editor.getScript() == script){
            int start = ((ErrorResult)result).getStart();
            System.out.println("start = " + start);
            // One is added to the error's end so that the last erroneous character falls inside
            // the highlighted range.
            int end = ((ErrorResult)result).getEnd() + 1;
            System.out.println("end = " + end);
            editor.highlightRange(start, end);
        }
    }

}
