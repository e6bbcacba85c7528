/*
 * Builds the text port's views: every kind of geometry element, whatever its type, becomes the
 * same TextRow through row(). A row paints the element's label, its algorithm with arguments, and
 * its value text in three columns. Rows find their vertical place from their index in the port's
 * drawList, so the list order sets the table order, and painting and hit testing share that index.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Animator;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;

import java.awt.Graphics2D;

/**
 * Creates the views of the text port: every element is one row of the table, with its name, its
 * algorithm and its coordinates.
 */
public class TextPortVisitor implements GeometryVisitor {

	/**
	 * The port each row is created for; rows cast their inherited port back to TextPort to read
	 * its layout fields.
	 */
	private final TextPort port;

	public TextPortVisitor(TextPort port) {
		this.port = port;
	}

	/** One row of the text port. */
	static class TextRow extends ElementPort {

		TextRow(PGElement element, TextPort port) {
			super(element, port);
		}

		@Override
		public int getLayer() {
			return 0;
		}

		@Override
		public void paint(Graphics2D g) {
			TextPort text = (TextPort) port;
			// Row i draws its text baseline at contentTop + (i+1)*rowHeight; with contentTop 20
			// and rowHeight 16, index 0 gives y = 36. A row missing from drawList gets -1, so its
			// baseline is contentTop.
			int index = text.drawList.indexOf(this);
			int y = text.contentTop + (index + 1) * text.rowHeight;
			String name = element.getLabel() == null ? "" : element.getLabel();
			String algorithm = "";
			String coordinates = "";
			// Without an algorithm, only the name is drawn and the other two columns stay empty.
			if (element.algorithm != null) {
				// in this view's precisions and angle range, as a label applies those of its view
				GeometryFormat.setFineDigits(text.measurePrecision);
				GeometryFormat.setShortDigits(text.anglePrecision);
				GeometryFormat.setAngleWrapMode(text.angleModuloIndex);
				// Both columns are formatted after the settings above, so those digit and angle
				// settings apply to each of them.
				algorithm = element.algorithm.getName() + "(" + element.algorithm.describeArguments(text.construction) + ")";
				coordinates = element.getValueText(text.construction);
			}
			g.setColor(element.isSelected() ? port.darkener.getHighlightColor() : port.darkener.getOutlineColor());
			// Each column starts 5 pixels inside its left edge and shifts with scrollOffset.
			g.drawString(name, 5 + text.colLeft + text.scrollOffset, y);
			g.drawString(algorithm, 5 + text.colMid + text.scrollOffset, y);
			g.drawString(coordinates, 5 + text.colRight + text.scrollOffset, y);
		}

		@Override
		public boolean hitTest(int x, int y) {
			TextPort text = (TextPort) port;
			// Row i owns the band from just below contentTop + i*rowHeight down to its baseline;
			// with contentTop 20 and rowHeight 16, index 0 takes y from 21 to 36. The x coordinate
			// is ignored.
			int top = text.contentTop + text.drawList.indexOf(this) * text.rowHeight;
			return y > top && y <= top + text.rowHeight;
		}
	}

	/**
	 * Every visit method shares this helper, so a change here applies to all element types.
	 */
	private ElementPort row(PGElement element) {
		return new TextRow(element, port);
	}

	@Override
	public ElementPort visit(PGPoint point) {
		return row(point);
	}

	@Override
	public ElementPort visitFlat(PGFlat line) {
		return row(line);
	}

	@Override
	public ElementPort visit(PGArrowSegment segment) {
		return row(segment);
	}

	@Override
	public ElementPort visit(PGConic conic) {
		return row(conic);
	}

	@Override
	public ElementPort visitArrowConic(ArrowConic arc) {
		return row(arc);
	}

	@Override
	public ElementPort visit(PGPolygon polygon) {
		return row(polygon);
	}

	@Override
	public ElementPort visit(PGLocus locus) {
		return row(locus);
	}

	@Override
	public ElementPort visitFunction(PGFunction function) {
		return row(function);
	}

	@Override
	public ElementPort visitText(PGText text) {
		return row(text);
	}

	@Override
	public ElementPort visit(TextDockable text) {
		return row(text);
	}

	@Override
	public ElementPort visit(PGTG transformation) {
		return row(transformation);
	}

	@Override
	public ElementPort visit(PGMElement element) {
		return row(element);
	}

	@Override
	public ElementPort visit(Animator animator) {
		return row(animator);
	}

	@Override
	public ElementPort visit(TraceableElement element) {
		return row(element);
	}

	@Override
	public ElementPort visitBasisElement(BasisElement basis) {
		return row(basis);
	}

	@Override
	public ElementPort visitFormulaElement(FormulaElement formula) {
		return row(formula);
	}
}
