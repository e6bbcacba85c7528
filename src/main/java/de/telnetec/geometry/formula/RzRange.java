package de.telnetec.geometry.formula;

/**
 * The stretch of script text from one token position to another, as the parser reports it for
 * a node or an error.
 */
public class RzRange {

	public Span from;
	public Span to;

	/**
	 * Prints as "line:column-line:column".
	 */
	@Override
	public String toString() {
		return from + "-" + to;
	}
}
