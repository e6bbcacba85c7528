package de.telnetec.ports;

/**
 * What the point tool would construct at a position: the kind (0 a free point, 1 the meet of two
 * lines, 2 a point on a line, 3 a point on a conic, 5 the point that is already there, 6 to 9 the
 * other meets and points on curves) and the indices of the one or two elements it uses.
 */
class ListValue {

	final int kind;
	final int first;
	final int second;

	ListValue(int kind) {
		this(kind, 0, 0);
	}

	ListValue(int kind, int first) {
		this(kind, first, 0);
	}

	ListValue(int kind, int first, int second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/** Whether a new point would be constructed, rather than an existing one picked. */
	boolean canConstruct() {
		return kind != 5;
	}
}
