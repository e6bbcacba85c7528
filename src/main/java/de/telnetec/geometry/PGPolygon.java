/*
 * A polygon element that holds its corners as an ordered list of points. It exposes the line width
 * as formula value 27 and inspector key "linesize". It tracks whether the corners have nearly real
 * coordinates, and treats two polygons as coinciding only when they have the same number of
 * corners matching one-to-one in order. Loading an appearance copies the fill settings onto the
 * stroke and resets the fill index to 1.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.toolkit.ColorTheme;
import de.telnetec.controls.Defaults;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.util.Vector;

/**
 * A polygon through a number of corner points (PGPoint).
 */
public class PGPolygon
		extends TraceableElement
		implements PolygonMarker {

	/**
	 * Order matters: coincidesWith compares corners by index, so the same corners listed in
	 * rotated order do not coincide.
	 */
	public Vector<PGPoint> points = new Vector<PGPoint>();

	public boolean isSamePolygon(PGElement other) {
		return coincidesWith(other);
	}

	/** Set by checkPointsValid: whether the corners were real, and whether they just stopped being. */
	boolean previouslyValid = true, justInvalidated;
	private Vector<Attribute> propertyList;

	public PGPolygon(Dispatcher b) {
		super(b);
	}

	@Override
	public int getPointCount() {
		return points.size();
	}

	@Override
	public int getPropertyType(String s) {
		// Both spellings map to 27, which the formula setter and getter below handle.
		if (s.equals("linesize") || s.equals("linewidth"))
			return 27;
		return super.getPropertyType(s);
	}

	@Override
	public void setFormulaValue(int number, Expression value, Construction cons) {
		switch (number) {
			case 27:
				// Non-numeric values are ignored. Numbers are clamped to 0..20 before the cache is
				// cleared, so 25 becomes 20 and -3 becomes 0.
				if (value.getType() == NUMBER) {
					float l = (float) (((Complex) value).real);
					l = Math.min(Math.max(l, 0), 20f);
					getLineStyle().setThickness(l);
					algorithm.clearCache();
				}
				break;
			default:
				super.setFormulaValue(number, value, cons);
		}
	}

	@Override
	public Expression getFormulaValue(int number) {
		Expression val;

		switch (number) {
			case 27:
				// Returns the current thickness wrapped as a Complex.
				val = new Complex(getLineStyle().getThickness());
				break;
			default:
				val = super.getFormulaValue(number);
		}
		return val;
	}

	@Override
	public Vector<Attribute> getProperties() {
		// Built once and cached on first use.
		if (propertyList == null) {
			propertyList = super.getProperties();
			propertyList.add(PGLine.LINE_SIZE);
			propertyList.add(Attribute.FILL_COLOR);
			propertyList.add(Attribute.FILL_ALPHA);
			propertyList.add(Attribute.BORDER_COLOR);
			propertyList.add(Attribute.BORDER_ALPHA);
		}
		return propertyList;
	}

	@Override
	public void setProperty(Attribute a, AttributeValue val) throws AttributeException {
		// The cache is cleared before every property change, including keys handed on to the
		// superclass.
		algorithm.clearCache();
		switch (a.getKey()) {
			case "linesize": {
				style.setThickness(val.getInt());
				break;
			}
			default:
				super.setProperty(a, val);
		}
	}

	@Override
	public Object getProperty(Attribute a) throws AttributeException {
		switch (a.getKey()) {
			case "linesize":
				return style.getThickness();
			default:
				return super.getProperty(a);
		}
	}

	@Override
	public void setSettings(Defaults d) {
		// Replaces the style with the polygon style from the defaults.
		style = d.getPolyStyle();
	}

	@Override
	public boolean checkPointsValid() {
		// An empty corner list counts as valid.
		boolean v = true;
		for (PGPoint p : points) {
			v = v && p.coords.isNearlyReal();
		}
		// True only on the change from valid to invalid while fill or stroke alpha is above zero.
		// For example, the checks valid, invalid, invalid give false, true, false.
		justInvalidated = previouslyValid && !v &&
				(style.getFillAlpha() > 0.0 || style.getStrokeAlpha() > 0.0);

		previouslyValid = v;
		return v;
	}

	@Override
	public boolean coincidesWith(PGElement other) {
		if (other instanceof PGPolygon) {
			PGPolygon q = (PGPolygon) other;
			// Corner counts must match, and each pair of corners at the same index must be closer
			// than 1e-7.
			if (points.size() == q.points.size()) {
				for (int i = 0; i < points.size(); i++) {
					PGPoint p1 = points.elementAt(i);
					PGPoint p2 = q.points.elementAt(i);
					if (p1.coords.minimalDistance(p2.coords) < 1.0e-7)
						continue;
					return false;
				}
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean isSimilarTo(PGElement e) {
		// Polygons never count as similar to any element.
		return false;
	}

	@Override
	public String getTypeName() {
		return "Poly";
	}

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visit(this);
	}

	@Override
	public Color getColor(StyleAttributes re, ColorTheme colTheme) {
		// The mixed palette color is chosen from the style's line width and computeMix.
		return dispatcher.colorPalette.getMixedColor(re.lineWidth, computeMix(re));
	}

	/**
	 * Applies the loaded appearance and then copies the fill settings to the
	 * stroke settings.
	 */
	@Override
	@Load
	public String setAppearance(Complex index, Complex alpha, Complex th, Complex dashing, Complex fillIndex,
			Complex fillAlpha, Bool inv, Bool aMode) {
		// With the global flag set, the passed index is overwritten through MIXED_INDICES, so its
		// integer part must be a valid index there.
		if (Dispatcher.globalFlag)
			index.real = ColorTheme.MIXED_INDICES[(int) index.real];
		super.setAppearance(index, alpha, th, dashing, fillIndex, fillAlpha, inv, aMode);
		// The stroke alpha, index and color are taken from the fill values just loaded, and the
		// fill index is then set to 1.
		style.setStrokeAlpha(style.getFillAlpha());
		style.setStrokeIndex(style.getFillIndex());
		style.setStrokeColor(style.getFillColor());
		style.setFillIndex(1);
		return style.toString();
	}
}
