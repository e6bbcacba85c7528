/*
 * Deferred CDY script result that keeps the source from compile time. When evaluated, it loads the
 * source into the language's construction and returns a fixed text marker; it reports itself as
 * not asynchronous.
 */
package scribble;

import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.api.scripting.TextValue;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

public class CdyScript implements ScriptResult {

    private CdyScriptingLanguage language;
    private String source;

    public CdyScript(CdyScriptingLanguage language, String scriptSource) {
        this.language = language;
        this.source = scriptSource;
    }

    @Override
    public Expression evaluate() {
        // In order, it clears the selection, loads the source with an empty table, and attaches
        // the active view as the custom script. It then flags the geometry as changed and removes
        // all ports.
        Dispatcher cdy = language.getConstruction();
        cdy.unselectAll();
        MessageFormatter.loadScript(cdy, source, false, new Hashtable());
        cdy.setCustomScript(language.getActiveView());
        cdy.geometry.changed = true;
        cdy.removeAllPorts();
        return new TextValue("<Cdy>");
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ScriptLanguage getLanguage() {
        return language;
    }

}
