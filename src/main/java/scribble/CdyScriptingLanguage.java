/*
 * Registers CDY as a script language with the cdy file extension. Compiling does no parsing; it
 * only wraps the source in a CdyScript that loads it on evaluation.
 */
package scribble;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;

import javax.swing.JTextPane;

public class CdyScriptingLanguage extends ScriptLanguage {

    public static final String COMPILER_CLASS_NAME = "de.telnetec.parser.CdyCompiler";

    @Override
    public ScriptResult compile(String scriptSource, String context) {
        // The context argument is ignored.
        return new CdyScript(this, scriptSource);
    }

    @Override
    public String getCompilerClassName() {
        return COMPILER_CLASS_NAME;
    }

    @Override
    public void initialize() {

    }

    @Override
    public String getName() {
        return "CDY";
    }

    @Override
    public void shutdown() {

    }

    @Override
    public String getFileExtension() {
        return "cdy";
    }

    /**
     * @see de.telnetec.api.scripting.ScriptLanguage#getEditorDecorator(javax.swing.JTextPane)
     */
    @Override
    public BracketHighlighter getEditorDecorator(JTextPane panel) {
        // Each call builds a new editor decorator bound to the given pane.
        return new CdyTextEditor(panel);
    }
}
