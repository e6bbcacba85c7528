package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.Formula;

/**
 * The result of a script that failed to compile: the message and where in the source the error
 * lies. The parser gives the place in tokens of the stripped code; the compiler then sets the
 * character positions and the line in the original text.
 */
public class ErrorResult extends Formula {

    private final String message;
    private final ScriptLanguage language;
    private int startToken;
    private int endToken;
    private int start;
    private int end;
    private int line;

    public ErrorResult(int startToken, int endToken, String message, ScriptLanguage language) {
        super(language instanceof CindyScriptCompiler ? (CindyScriptCompiler) language : null);
        this.startToken = startToken;
        this.endToken = endToken;
        this.start = startToken;
        this.end = endToken;
        this.message = message;
        this.language = language;
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public ScriptLanguage getLanguage() {
        return language;
    }

    /**
     * Moves the error by the given number of tokens, for an error found in a part of the code.
     */
    public ErrorResult offset(int tokens) {
        startToken += tokens;
        endToken += tokens;
        start += tokens;
        end += tokens;
        return this;
    }

    /**
     * A script that failed to compile gives its message where its value would show.
     */
    @Override
    public de.telnetec.math.Expression evaluate() {
        return new TextValue(message);
    }

    public String getMessage() {
        return message;
    }

    public int getStartToken() {
        return startToken;
    }

    public int getEndToken() {
        return endToken;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }
}
