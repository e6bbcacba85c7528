/*
 * A scheduler job that builds an IFS picture by the random-iteration method, doing up to 50 steps
 * each time it runs. Each step lets the IFS move the owner's shared vertex by one randomly chosen
 * transform. It then maps the vertex to a pixel and blends the running colour toward that
 * transform's colour. Visible points are plotted through the owner's drawPixel. The constructor
 * loads colours and resets the vertex, and cancel stops the job at its next step.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.IfsElement;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.Point;

import scribble.DeferredJob;

/**
 * Scheduled job that iterates the IFS and plots the resulting sequence of
 * pixels in batches.
 */
class IfsRenderTask extends DeferredJob {
	private static final int BATCH_SIZE = 50;
	private final Point scratchPoint = new Point();
	private int iterations = 0;
	private double colorAlpha;
	private boolean cancelled = false;
	final IfsPainter owner;

	public IfsRenderTask(IfsPainter owner) {
		this.owner = owner;
		owner.ifsElement.setPalette(owner.port.darkener.getPalette(), owner.port.darkener);
		colorAlpha = owner.element.computeAlpha(owner.element.getStyle());
		// Each new task starts the shared vertex from the same point.
		owner.vertex.setReal(0.0, 0.0, 1.0);
		// Copies each transform's colour index into the owner's palette, one slot for each
		// probability entry.
		for (int i = 0; i < ((IFS) owner.element.algorithm).probs.length; i++) {

			owner.palette[i] = ((IfsElement) owner.element).entries.elementAt(i).colorIndex;

		}
		owner.computeMeanColor();
		// The construction stays flagged as running until 10000 iterations have been done.
		owner.element.construction.running = true;

	}

	/**
	 * Repeats the constructor's colour setup but leaves the vertex and the iteration count
	 * unchanged.
	 */
	void reload() {
		owner.ifsElement.setPalette(owner.port.darkener.getPalette(), owner.port.darkener);
		colorAlpha = owner.element.computeAlpha(owner.element.getStyle());
		for (int i = 0; i < ((IFS) owner.element.algorithm).probs.length; i++) {

			owner.palette[i] = ((IfsElement) owner.element).entries.elementAt(i).colorIndex;

		}
		owner.computeMeanColor();
	}

	@Override
	public void run() {
		if (this.owner.element == null) {
			return;
		}
		if (((IfsElement) this.owner.element).cachedSize != this.owner.sizeKey) {
			((IfsElement) this.owner.element).cachedSize = this.owner.sizeKey;
			reload();
		}
		for (int i = 0; i < BATCH_SIZE; i++) {
			if (cancelled)
				break;
			iterations++;
			int index = ((IFS) owner.element.algorithm).applyRandomTransform(owner.vertex);
			double p = ((IFS) owner.element.algorithm).probs[index];
			owner.port.mapVecToPixel(owner.vertex, scratchPoint);

			boolean visible = owner.port.mapVecToPixel(owner.vertex, scratchPoint);
			if (iterations == 10000) {
				owner.element.construction.running = false;
			}

			// The transform's probability p weights the old mean. With p=0.25, a mean red of 100
			// and a transform red of 200, the new mean is 25+150=175, so rarely chosen transforms
			// pull the colour harder.
			owner.meanRed = owner.meanRed * p + (1 - p) * owner.reds[index];
			owner.meanGreen = owner.meanGreen * p + (1 - p) * owner.greens[index];
			owner.meanBlue = owner.meanBlue * p + (1 - p) * owner.blues[index];

			Color color = ColorUtil.fromRgb((int) owner.meanRed, (int) owner.meanGreen,
					(int) owner.meanBlue, colorAlpha);

			// Points off screen still advance the vertex and the colour but are not drawn.
			if (visible) {
				owner.drawPixel(color, scratchPoint);
			}

		}

	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void onFinish() {
	}

	/**
	 * Takes effect at the next step of a running batch, and through isCancelled.
	 */
	public void cancel() {
		cancelled = true;
	}
}
