package de.telnetec.api.scripting;

/**
 * Result of compiling one script; evaluate runs it and hasError reports failure.
 */
public interface ScriptResult {

    public de.telnetec.math.Expression evaluate();

    public boolean hasError();

    public ScriptLanguage getLanguage();

    /** Runs the script and gives its value; the API's script task, the shell and the command line ask under these names. */
    default de.telnetec.math.Expression getValue() {
        return evaluate();
    }

    default de.telnetec.math.Expression getExpression() {
        return evaluate();
    }

    default void run() {
        evaluate();
    }

    default boolean isError() {
        return hasError();
    }

    /** Whether the result runs apart from the job thread; none does here. */
    default boolean isAsync() {
        return false;
    }
}
