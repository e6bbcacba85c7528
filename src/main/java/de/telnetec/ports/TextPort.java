/*
 * A read-only, printable view that lists the construction's elements as rows of a three-column
 * table under a header band, with a scrollbar at the right edge. paintFrame recomputes the column
 * edges from leftMargin and the three widths before the superclass paints, and paintBase,
 * paintOverlay and printPage draw from those edges. registerElement calls updateLineHeight after
 * each new element to set contentTop. paintScrollbar derives the thumb from contentTop, the row
 * count and the view height.
 */
package de.telnetec.ports;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

@Application
public class TextPort extends ViewPort {

	@Override
	public boolean canPrint() {
		return true;
	}
	
	@Override
	public boolean isInteractive() {
		return false;
	}
	
	@Override
	public void applyFormula(ListValue expression) {
	}

	/**
	 * Left margin and widths of the three columns; paintFrame turns them into edges, so with the
	 * defaults colLeft is 20, colMid 70, colRight 220 and colEnd 1220.
	 */
	public int leftMargin = 20;
	public int colF = 50;
	public int colG = 150;
	public int colH = 1000;

	public int colLeft;
	public int colMid;
	public int colRight;
	public int colEnd;
	public int scrollOffset = 0;
	/**
	 * The static font fields further down are set when the class loads, before any instance
	 * initialiser runs, so ascent and descent already hold their values here.
	 */
	public int headerHeight = ascent + descent + 10;
	/**
	 * Screen y of the first row; it equals headerHeight until the rows overflow, then becomes
	 * smaller so the last row stays visible.
	 */
	public int contentTop = headerHeight;
	private Color trackColor = Color.gray;
	private Color thumbColor = Color.white;
	private Color lineColor = Color.black;
	Color headerTextColor = Color.black;
	Color headerBackgroundColor = ColorUtil.rgb(168, 176, 192);

	public int thumbTop = 0;
	public int thumbBottom = 0;
	public double ratio;
	public int contentHeight = 0;
	public int scrolloff2 = 0;
	public int scrollLength = 0;
	public int textAreaHeight = 0;
	public static Font textFont = Preferences.getFont("cinderella.textview.font");
	public static FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
	public static int ascent = fontMetrics.getAscent();
	public static int descent = fontMetrics.getDescent();
	/**
	 * Row pitch on screen: font height plus 3 pixels.
	 */
	public static final int rowHeight = descent + ascent + 3;

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	protected Renderer createRenderer() {
		return new TextPortRenderer(this, this);
	}

	public TextPort() {
		super();
		this.projection = new TextProjection();
		this.clearAll();
	}

	private GeometryVisitor controller = new TextPortVisitor(this);

	@Override
	GeometryVisitor createFactory() {
		return controller;
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		// Invalidating the draw list is skipped while the view has no area.
		if (this.getWidth() > 0 && this.getHeight() > 0) {
			this.disposeResources();
		}
	}

	public void disposeResources() {
		this.drawList.invalidate();
	}

	@Override
	public MouseKeyListener createListeners(Dispatcher controller) {
		// A single listener object receives mouse, motion, key and wheel events.
		TextPortListener listener = new TextPortListener(controller);
		this.addMouseListener(listener);
		this.addMouseMotionListener(listener);
		this.addKeyListener(listener);
		this.addMouseWheelListener(listener);
		return listener;
	}

	public void paintScrollbar(Graphics graph) {
		// Worked case: a header of 30, a height of 230 and 40 rows of 20 pixels give contentHeight
		// 800 and a 199-pixel track. With contentTop 30 the offset is 0, so the thumb runs from 30
		// to 30 + (int)(199 * 199 / 800) = 79.
		contentHeight = drawList.size() * rowHeight;
		scrollLength = getHeight() - headerHeight - 1;
		// Gives how far the rows have moved up past the header; textAreaHeight, that offset plus
		// the track length, is the content depth at the bottom of the view.
		scrolloff2 = headerHeight - contentTop;
		textAreaHeight = scrolloff2 + scrollLength;
		double x1 = (double) scrolloff2 / contentHeight;
		// With no rows, x2 is forced to 1 so the thumb fills the track; when the offset is also 0,
		// x1 is 0.0 / 0, which is NaN, and the int cast below turns it into 0.
		double x2 = contentHeight == 0 ? 1 : (double) textAreaHeight / contentHeight;
		// This method only stores ratio.
		ratio = (double) scrollLength / contentHeight;
		// The clamps keep the thumb between the header and the bottom edge.
		thumbTop = Math.max(headerHeight, headerHeight + (int) (scrollLength * x1));
		thumbBottom = Math.min(getHeight(), headerHeight + (int) (scrollLength * x2));
		int thumbHeight = thumbBottom - thumbTop;
		graph.setColor(trackColor);
		// Track and thumb are 10 pixels wide at the right edge, and the outline is inset by one
		// pixel.
		graph.fillRect(getWidth() - 10, headerHeight, 10, getHeight() - headerHeight - 1);
		graph.setColor(thumbColor);
		graph.fillRect(getWidth() - 10, thumbTop, 10, thumbHeight);
		graph.setColor(lineColor);
		graph.drawRect(getWidth() - 9, thumbTop, 8, thumbHeight);
	}

	@Override
	public void paintOverlay(Graphics graph) {
		// Header text sits 10 pixels above the header's lower edge, indented 5 pixels into its
		// column; only the first caption follows scrollOffset.
		int baseline = -10;
		int padding = 5;
		graph.setColor(headerBackgroundColor);
		graph.fillRect(0, 0, getWidth(), headerHeight);
		graph.setColor(headerTextColor);
		graph.drawString(Localizer.getString("TextPortLabel"), padding + colLeft + scrollOffset, baseline + headerHeight);
		graph.setColor(headerBackgroundColor);
		graph.fillRect(1 + colMid + scrollOffset, baseline + headerHeight - ascent, colG - 1, descent + ascent);
		graph.setColor(headerTextColor);
		graph.drawString(Localizer.getString("TextPortAlgorithm"), padding + colMid, baseline + headerHeight);
		graph.setColor(headerBackgroundColor);
		graph.fillRect(1 + colRight + scrollOffset, baseline + headerHeight - ascent, colH - 1, descent + ascent);
		graph.setColor(headerTextColor);
		graph.drawString(Localizer.getString("TextPortCoord"), padding + colRight, baseline + headerHeight);
		graph.setColor(lineColor);
		// Draws a double rule under the header, then full-height separators at the three column
		// edges; the scrollbar is painted last, so it covers them.
		graph.drawLine(0, headerHeight - 2, getWidth(), headerHeight - 2);
		graph.drawLine(0, headerHeight, getWidth(), headerHeight);
		graph.drawLine(colLeft, 0, colLeft, getHeight());
		graph.drawLine(colMid, 0, colMid, getHeight());
		graph.drawLine(colRight, 0, colRight, getHeight());
		paintScrollbar(graph);
	}

	protected void paintOverlay2(Graphics graph) {
	}

	@Override
	public void paintFrame(Graphics2D graph) {
		colLeft = leftMargin;
		colMid = colLeft + colF;
		colRight = colMid + colG;
		colEnd = colRight + colH;
		super.paintFrame(graph);
	}

	@Override
	public void paintBase(Graphics2D graph) {
		// Everything is first filled with the header color; only the margin strip left of colLeft,
		// widened by scrollOffset and below the header, gets the background color.
		graph.setColor(headerBackgroundColor);
		graph.fillRect(0, 0, getWidth(), getHeight());
		graph.setColor(darkener.getBackgroundColor());
		graph.fillRect(0, headerHeight + 1, colLeft + scrollOffset, getHeight());
	}

	@Override
	public String getPortName() {
		return "TextPort";
	}

	public void updateLineHeight() {
		contentHeight = drawList.size() * rowHeight;
		// If all rows fit, contentTop stays at headerHeight; otherwise the rows are pushed up so
		// the last one ends 4 pixels above the bottom. With a height of 230 and 800 pixels of
		// rows, y is -574 and becomes contentTop.
		int y = getHeight() - 4 - contentHeight;
		contentTop = (y > headerHeight) ? headerHeight : y;
	}

	public void resetLineHeight() {
		contentTop = headerHeight;
	}

	@Override
	public void activateElement(PGElement element) {
	}

	@Override
	public void addPortButton(PGElement element, Dispatcher controller) {
	}

	@Override
	public void registerElement(PGElement element) {
		// Recomputing after each addition keeps the newest row in view once the list overflows.
		super.registerElement(element);
		this.updateLineHeight();
	}

	@Override
	public void printPage(Graphics graph, PageFormat pf, double scale) {
		// Printing uses its own font, so the row height and the page capacity come from that
		// font's metrics, not from rowHeight.
		graph.setFont(Preferences.getFont("cinderella.textprint.font"));
		graph.translate(30, 0);
		int lineHeight;
		FontMetrics fontMetrics = graph.getFontMetrics();
		int ascent = fontMetrics.getAscent();
		int descent = fontMetrics.getDescent();
		lineHeight = ascent + descent + 3;
		// 70 pixels of the imageable height are left free; with lineHeight 15 and 700 pixels
		// available, 42 rows fit on a page.
		double linesPerPage = Math.floor((pf.getImageableHeight() - 70) / lineHeight);
		for (int index = 0; index < drawList.size(); index++) {
			int paddedX = 10;
			// The row index wraps every linesPerPage rows, so in that example row 42 prints at (1
			// + 0) * 15 + 15 = 30, back at the top, with headerHeight added on top of that.
			double y = (1 + index % linesPerPage) * lineHeight + lineHeight;
			ElementView strip = drawList.get(index);
			PGElement element = strip.getElement();
			String algorithm = "";
			String coordinates = "";
			String nameAndId = "";
			// An element without an algorithm prints as a row of empty cells. The variable named
			// algorithm holds the label and fills the first column, while nameAndId holds the
			// algorithm's name with its arguments and fills the middle one.
			if (element.algorithm != null) {
				algorithm = element.getLabel();
				nameAndId = element.algorithm.getName() + "(" + element.algorithm.describeArguments(construction) + ")";
				coordinates = element.getValueText(construction);
			}
			graph.setColor(Color.white);
			
			// Each cell is cleared to white one pixel inside its column edge before its text is
			// drawn in black; the column edges come from the last paintFrame.
			graph.fillRect(1 + colLeft + scrollOffset, (int) (y + headerHeight - ascent), colF - 1, ascent + descent);
			graph.setColor(Color.black);
			graph.drawString(algorithm, paddedX + colLeft + scrollOffset, (int) (y + headerHeight));
			graph.setColor(Color.white);
			graph.fillRect(1 + colMid + scrollOffset, (int) (y + headerHeight - ascent), colG - 1, ascent + descent);
			graph.setColor(Color.black);
			graph.drawString(nameAndId, paddedX + colMid, (int) (y + headerHeight));
			graph.setColor(Color.white);
			graph.fillRect(1 + colRight + scrollOffset, (int) (y + headerHeight - ascent), colH - 1, ascent + descent);
			graph.setColor(Color.black);
			graph.drawString(coordinates, paddedX + colRight, (int) (y + headerHeight));
			if (1 + index % linesPerPage == linesPerPage) {
				graph.setFont(Preferences.getFont("cinderella.textprint.font"));
				graph.translate(30, 0);
			}
		}
	}
}
