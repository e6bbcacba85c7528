package de.telnetec.ports;

import de.telnetec.api.DrawBuffer;
import de.telnetec.controls.DeleteMenuItem;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.JMenuItem;

/**
 * The view of one element in one port. It records the element's drawing into its two buffers
 * (main and overlay) when the element changes, replays them onto the port's renderer when the
 * port paints, and answers hit tests and drags in screen coordinates.
 */
public abstract class ElementView implements ElementPainter {

	/** The element shown. */
	public PGElement element;

	/** The element, under the name the conic views use. */
	public PGElement pgElement;

	/** The port the element is shown in. */
	public ViewPort port;

	/** Drawing of the element itself, replayed on its layer. */
	public DrawBuffer mainBuffer = new DrawBuffer();

	/** Drawing above all layers: labels and handles. */
	public DrawBuffer overlayBuffer = new DrawBuffer();

	/** Only enabled views are drawn and hit. */
	public boolean enabled = true;

	/** Frames since the view became a ghost (a trace copy); ghosts fade out by the element's limit. */
	public int ghostStep;

	public boolean ghost;

	/** Set while the view is picked, to draw its label connector and handles. */
	public boolean fadeFlag;

	/** Size factor of ghosted drawings. */
	protected double scaleFactor = 0.7;

	/** Whether the buffers mark the element as active (selected or highlighted); set when drawn. */
	protected boolean drawElement;

	protected Rectangle2D.Double bounds = new Rectangle2D.Double();

	public ElementView(PGElement element, ViewPort port) {
		this.element = element;
		this.pgElement = element;
		this.port = port;
	}

	/** Recomputes the drawing from the element; the default renders it. */
	public void update() {
		render();
	}

	/** Records the element's drawing into the buffers. */
	public void render() {
	}

	/** Paints the main buffer onto the port's renderer. */
	public void paint(Graphics2D g) {
		mainBuffer.renderPort(port.getRenderer(), g);
	}

	public void drawMainBuffer(Graphics2D g) {
		paint(g);
	}

	public void drawOverlay(Graphics2D g) {
		overlayBuffer.renderPort(port.getRenderer(), g);
	}

	/** Called when the view joins a port's draw list. */
	public void onEnter() {
		update();
	}

	/** Called when the port is closed. */
	public void onDetach() {
		release();
	}

	/** Frees what the view holds: its recorded drawing, and whatever a subclass adds. */
	public void release() {
		mainBuffer.clear();
		overlayBuffer.clear();
	}

	/** Counts the frames of a ghost; the port stops drawing it at the element's ghost limit. */
	public void advanceGhost() {
		if (ghost) {
			ghostStep++;
		}
	}

	public int getLayer() {
		return element.getStyle().getLayer();
	}

	public boolean isSelectable() {
		return enabled;
	}

	protected boolean isRecordingEnabled() {
		return false;
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	public boolean hitTest(int x, int y, boolean strict) {
		return hitTest(x, y);
	}

	public boolean isHit(int x, int y) {
		return enabled && hitTest(x, y);
	}

	/** Hit test of the label. */
	public boolean hitTestAlt(int x, int y) {
		return false;
	}

	public Rectangle getClickArea() {
		return null;
	}

	/** The screen rectangle that the view covers, or null. */
	public Rectangle getBounds() {
		return getClickArea();
	}

	public boolean intersectsRange(Point2 from, Point2 to) {
		return false;
	}

	public Point2 getAnchor(int x, int y) {
		return null;
	}

	public void onDrag(int x, int y) {
	}

	public void onRelease(int x, int y) {
	}

	/** Set when a press picked the view's label to move it. */
	public boolean changed;

	/** Starts a drag of the label at x, y: onRelease takes the offset that onDrag keeps. */
	public void startDrag(int x, int y) {
		onRelease(x, y);
	}

	public Point2 getScreenPosition(int x, int y) {
		return getAnchor(x, y);
	}

	/** Whether the element is large enough to be shown at the port's zoom. */
	public boolean isLargeEnough() {
		return port.zoom >= port.minZoom;
	}

	public boolean isVisibleAtScale() {
		return isLargeEnough() && element.isVisible();
	}

	/** The element's colour at its opacity, for the views that draw with the colour itself. */
	public Color getElementColor() {
		return ColorUtil.withAlpha(element.getColor(port.darkener), element.getAlpha(element.getStyle()));
	}

	/** The element's colour, faded while the view is a ghost. */
	public Color getElementColorFaded() {
		Color c = getElementColor();
		if (ghost) {
			return new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 2);
		}
		return c;
	}

	public Color getFillColor() {
		return element.getFillColorOf(element.getStyle(), port.darkener);
	}

	public Color getDefaultColor() {
		return getElementColor();
	}

	public ViewPort getPort() {
		return port;
	}

	/** Makes the view show the given element. */
	public void replaceElement(PGElement el) {
		element = pgElement = el;
	}

	public PGElement getElement() {
		return element;
	}

	/** Whether the element is the one being worked on: selected or highlighted. */
	public boolean isCurrentActive() {
		return element.isSelected() || element.getStyle().isHighlighted();
	}

	/** Registers the view's helpers (animators) with its element; none by default. */
	public void registerWith() {
	}

	/** A copy of the view that is drawn while the element fades out, or null. */
	public ElementPainter takeFadeSource() {
		return null;
	}

	// The views read the state of their element and port under these names.

	public boolean isSelected() {
		return element.isSelected();
	}

	public boolean isHighlighted() {
		return element.getStyle().isHighlighted();
	}

	public boolean isVisible() {
		return element.isVisible();
	}

	/** Whether the port shows even hidden elements. */
	public boolean isForcedVisible() {
		return port.showAll;
	}

	public boolean isDrawable() {
		return enabled && (isVisible() || isForcedVisible());
	}

	public boolean hasFocus() {
		return port.hasFocus();
	}

	/** Whether the port draws smoothly. */
	protected boolean useAntialias() {
		return de.telnetec.controls.Preferences.getBoolean("cinderella.antialias", true);
	}

	public Color getColor() {
		return getElementColorFaded();
	}

	public Color getLineColor() {
		return getElementColor();
	}

	/** The colour of the element's area: its fill colour and fill opacity, as a conic fills. */
	public Color getAreaColor() {
		return getOutlineColor();
	}

	/**
	 * The colour of the element's area at its fill opacity; a button's face, which
	 * LabelPort.paintLabel draws in it, shows at the element's alpha that paintLabel keeps at
	 * least 0.27.
	 */
	public Color getOutlineColor() {
		Color c = element.getStrokeColorOf(element.getStyle(), port.darkener);
		return element.hasButtonFrame() ? ColorUtil.withAlpha(c, element.getFillAlphaOf(element.getStyle())) : c;
	}

	/** The outline colour, faded while the view is a ghost. */
	public Color getOutlineColorFaded() {
		Color c = getOutlineColor();
		return ghost ? new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 2) : c;
	}

	/** Called when an update is done; nothing more to do by default. */
	protected void finishUpdate() {
	}

	protected void afterUpdate() {
		finishUpdate();
	}

	public String getLabel() {
		return element.getLabel();
	}

	/** Hit test of the element or its label. */
	public boolean hitTestAny(int x, int y) {
		return hitTest(x, y) || hitTestAlt(x, y);
	}

	/** Lets the view take a click itself (a button); false leaves it to the selection. */
	public boolean handleClick(Dispatcher dispatcher, int x, int y) {
		return element.tryAction(x, y);
	}

	/** Fills the popup menu of the element: its name as the title, inspect and delete. */
	public void populateMenu(JMenuItem menu, Dispatcher listener) {
		menu.setText(element.getDisplayName());
		menu.setName(element.getDisplayName());
		menu.add(ElementPort.inspectItem(listener, Collections.singleton(element), port));
		menu.add(new DeleteMenuItem(element, listener));
	}
}
