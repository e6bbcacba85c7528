package de.telnetec.api.scripting;

/**
 * Result of compiling one script; evaluate runs it and hasError reports failure.
 */
public interface ScriptResult {

    public de.telnetec.math.Expression evaluate();

    /** Whether compiling or running failed; a result without an error state has none. */
    default boolean hasError() {
        return false;
    }

    public ScriptLanguage getLanguage();

    /** Runs the script and gives its value; the API's script task, the shell and the command line ask under these names. */
    default de.telnetec.math.Expression getValue() {
        return evaluate();
    }

    default de.telnetec.math.Expression getExpression() {
        return evaluate();
    }

    default de.telnetec.math.Expression run() {
        return evaluate();
    }

    default boolean isError() {
        return hasError();
    }

    /** Whether the result runs apart from the job thread; none does here. */
    default boolean isAsync() {
        return false;
    }
}
