package de.telnetec.ports;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspector;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The element view under the name that the elements and visitors use: every view a visitor
 * creates is an ElementPort.
 */
public abstract class ElementPort extends ElementView {

	public ElementPort(PGElement element, Canvas canvas) {
		super(element, (ViewPort) canvas);
	}

	/** The label is drawn into the overlay. */
	protected final DrawBuffer labelPainter = overlayBuffer;

	protected void drawLabel(Vec position) {
		// cleared first, so that a label turned off is no longer drawn
		labelPainter.clear();
		if (!pgElement.style.isLabelVisible())
			return;
		labelPainter.setOrigin(position);
		labelPainter.setAlpha(pgElement.style.getAlpha());

		double labelx = 10, labely = -10;

		// With the fixed offset (10, -10), norm is 200. A label size of 14 gives fac of about
		// 1.99, so the offset is about (19.9, -19.9).
		double norm = labelx * labelx + labely * labely;
		double fac = 1;
		if (norm > 0)
			fac = 1 + pgElement.style.getLabelSize() / Math.sqrt(norm);

		labelPainter.setTextColor(getFillColor());

		labelPainter.drawNobleString(pgElement.getLabel(), labelx * fac, labely * fac, 0,
				pgElement.style.getLabelSize(), pgElement.style.isBold(),
				pgElement.style.isItalic(), pgElement.style.getFontFamily());
	}

	/** Whether the pixel lies within 6 pixels of a curve drawn through the points, in pairs. */
	protected boolean hitsPairs(List<Vec> pairs, int x, int y) {
		Point2 a = new Point2(), b = new Point2();
		for (int i = 1; i < pairs.size(); i += 2) {
			if (port.mapVecToPoint(pairs.get(i - 1), a) && port.mapVecToPoint(pairs.get(i), b)
					&& Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) < 6) {
				return isVisibleAtScale();
			}
		}
		return false;
	}

	/**
	 * Adds one item to the popup menu that selects all the elements under the mouse, so the
	 * inspector shows them.
	 */
	public static void addInspectAction(final Dispatcher dispatcher, JPopupMenu menu,
			final Collection<PGElement> elements, ViewPort port) {
		menu.add(inspectItem(dispatcher, elements, port));
	}

	/** The item that selects just the given elements and shows the inspector on them. */
	static JMenuItem inspectItem(Dispatcher dispatcher, Collection<PGElement> elements, ViewPort port) {
		JMenuItem item = new JMenuItem(de.telnetec.controls.Localizer.get("inspect"));
		item.addActionListener(e -> {
			dispatcher.geometry.replaceSelection(new Vector<PGElement>(elements));
			port.markForRedraw();
			Inspector.show();
		});
		return item;
	}
}
