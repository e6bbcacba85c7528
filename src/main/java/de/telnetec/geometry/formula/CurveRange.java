/*
 * Value bounds that DrawCurves computes for each curve and scales its plot into.
 */
package de.telnetec.geometry.formula;

class CurveRange {
	double min, max;
	final DrawCurves curves;

	CurveRange(DrawCurves curves) {
		this.curves = curves;
	}

}
