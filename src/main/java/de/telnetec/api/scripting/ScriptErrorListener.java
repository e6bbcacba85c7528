/*
 * Receives from Assignments each script whose compiled result reports an error, together with that
 * result.
 */
package de.telnetec.api.scripting;

public interface ScriptErrorListener {

    public void error(Script source, ScriptResult error);

}
