/*
 * Draws an IFS element as a cloud of single pixels built up over many frames. drawMainBuffer
 * creates or clears an off-screen buffer when it is missing or marked dirty, and starts an
 * IfsRenderTask on the application scheduler. The task plots each point through drawPixel into
 * both the port and the buffer, and later frames copy the buffer onto the main image. The task
 * reads and writes this object's palette, colour arrays, running mean colour and vertex.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Transparency;

import org.apache.log4j.Logger;

/**
 * Renders an IFS by plotting single pixels both on screen and into an
 * off-screen buffer.
 */
public class IfsPainter extends ElementPort {
	private static final Logger logger = Logger.getLogger("de.telnetec.ports.GenericIFS");

	private IfsRenderTask renderTask;
	protected int passes;
	protected Polygon polygon = new Polygon();
	protected Point point = new Point();
	IfsElement ifsElement = null;
	Graphics graphics;

	int[] reds;
	int[] greens;
	int[] blues;

	double meanRed, meanGreen, meanBlue;

	/**
	 * One colour index per transform, written by IfsRenderTask.
	 */
	final int[] palette = new int[13];

	// scratch vector
	final Vec vertex = new Vec(0, 0, 0);

	private Image buffer;

	private Graphics bufferGraphics;

	protected boolean dirty;

	public IfsPainter(PGElement el, ViewPort pp) {
		super(el, pp);
		ifsElement = (IfsElement) el;

	}

	/**
	 * Looks up the colour of every slot in palette and averages the components. The average is the
	 * starting point for the task's running blend.
	 */
	final void computeMeanColor() {
		reds = new int[palette.length];
		greens = new int[palette.length];
		blues = new int[palette.length];
		for (int i = 0; i < palette.length; i++) {
			int index = palette[i];
			Color color = port.darkener.getColor(index, 1.0);
			reds[i] = color.getRed();
			greens[i] = color.getGreen();
			blues[i] = color.getBlue();
		}
		double red = 0;
		double blue = 0;
		double green = 0;
		for (int i = 0; i < reds.length; i++) {
			red += reds[i];
			green += greens[i];
			blue += blues[i];
		}
		red = red / reds.length;
		green = green / reds.length;
		blue = blue / reds.length;
		meanRed = red;
		meanGreen = green;
		meanBlue = blue;
	}

	@Override
	public void release() {
		stopRendering();
		super.release();
	}

	void stopRendering() {
		if (renderTask != null) {
			renderTask.cancel();
		}
	}

	/**
	 * A fresh Graphics is taken and disposed on every call, and a zero-length line plots one
	 * pixel. bufferGraphics is created in drawMainBuffer before the task is scheduled.
	 */
	protected void drawPixel(Color color, Point point) {
		graphics = port.getGraphics();
		if (graphics != null) {
			graphics.setColor(color);
			graphics.drawLine(point.x, point.y, point.x, point.y);
			bufferGraphics.setColor(color);
			bufferGraphics.drawLine(point.x, point.y, point.x, point.y);
			graphics.dispose();
		}
	}

	@Override
	public void render() {
		// Only marks the buffer for clearing; the clearing itself happens in drawMainBuffer.
		dirty = true;
		enabled = element.visible && (element.isPinned() || port.showAll);
	}

	private void createBuffer() {
		// The buffer takes the port's size at creation and is translucent, so pixels that were
		// never plotted let the main image show through.
		buffer = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration()
				.createCompatibleImage(port.getWidth(), port.getHeight(), Transparency.TRANSLUCENT);
		bufferGraphics = buffer.getGraphics();
	}

	@Override
	public int getLayer() {
		return 2;
	}

	private void clearBuffer() {
		if (buffer == null) {
			createBuffer();
		} else {
			bufferGraphics.setColor(GraphicsUtil.rgba(1, 1, 1, 0));
			GraphicsUtil.applyHints(bufferGraphics);
			bufferGraphics.fillRect(0, 0, port.getWidth(), port.getHeight());
			GraphicsUtil.restoreHints(bufferGraphics);
		}
		// Clearing the flag lets the next frame copy the buffer instead of clearing it again.
		dirty = false;
	}

	@Override
	public void onEnter() {
		// Dropping the buffer and the task makes the next drawMainBuffer rebuild both.
		buffer = null;
		if (renderTask != null) {
			renderTask.cancel();
		}
		renderTask = null;
		render();
	}

	/**
	 * IfsRenderTask compares this key with the element's cachedSize and reloads its colours when
	 * they differ.
	 */
	int sizeKey = -1;

	@Override
	public void drawMainBuffer(Graphics2D bg) {
		// The frame that clears the buffer does not copy it. A task is created only when none
		// exists, so an existing task keeps plotting into the cleared buffer.
		if (buffer == null || dirty) {
			clearBuffer();
			if (renderTask == null) {
				renderTask = new IfsRenderTask(this);
				Application.scheduler.addListener(renderTask);
			}
		} else {
			if (hasFocus() || isLargeEnough())
				bg.drawImage(buffer, 0, 0, port);
		}
	}

	public void paintExtra(Graphics2D g) {
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void onDetach() {
		if (renderTask != null) {
			renderTask.cancel();
		}
	}

}
