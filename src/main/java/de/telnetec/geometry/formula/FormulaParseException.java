package de.telnetec.geometry.formula;

/**
 * A syntax error in a script, with the offsets of the text it covers and the line it starts on.
 */
public class FormulaParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final int start;
	public final int end;
	public final int line;

	public FormulaParseException(String message, Throwable cause, int start, int end, int line) {
		super(message, cause);
		this.start = start;
		this.end = end;
		this.line = line;
	}
}
