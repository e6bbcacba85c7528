package de.telnetec.api.scripting;

/**
 * Result of compiling one script; evaluate runs it and hasError reports failure.
 */
public interface ScriptResult {

    public de.telnetec.math.Expression evaluate();

    public boolean hasError();

    public ScriptLanguage getLanguage();
}
