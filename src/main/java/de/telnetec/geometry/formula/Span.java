/*
 * Plain holder for an id and a start-to-end range, printed as start:end.
 */
package de.telnetec.geometry.formula;

public class Span {

	public int id;
	public int start;
	public int end;
	
	public String toString() {
		return start+":"+end;
	}
}
