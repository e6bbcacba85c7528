/*
 * Fills an image covering the rectangle left..right by top..bottom with style colors sampled at
 * the center of square cells. The first pass uses cells of minCellSize, and each step then halves
 * the size, so coarse squares are painted over by finer ones. Reaching size zero ends the task, as
 * do stop and cancel. Finer passes give up after 200 ms and resume at the saved cursor on the next
 * step.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import scribble.Command;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Progressively fills a buffered image cell by cell, halving the cell size
 * after each pass.
 */
public class ProgressiveFillTask extends Command
{
	private final int left, right;

	private final int top, bottom;

	private final RenderParams style;

	// fill variables
	private int cellSize;

	private int cursorX, cursorY;

	private int minCellSize, maxCellSize;

	// reused objects
	BufferedImage buffer;

	/** The buffer, under the name the renderer reads it by. */
	BufferedImage image;
	
	private Graphics graphics;

	private DrawingPort owner;

	public ProgressiveFillTask(DrawingPort owner, int left, int right, int top, int bottom,
			RenderParams style, int minCellSize, int maxCellSize)
	{
		this.owner = owner;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.style = style;

		// An empty or inverted rectangle leaves cellSize at zero, so step returns at once and
		// buffer and image stay null.
		if (right - left <= 0 || bottom - top <= 0)
		{
			this.cellSize = 0;
			return;
		}
		this.cursorX = left;
		this.cursorY = top;
		this.cellSize = this.minCellSize = minCellSize;
		this.maxCellSize = Math.max(maxCellSize, 1);
		this.buffer = GraphicsUtil.createImage(right - left, bottom - top);
		this.image = buffer;
		this.graphics = buffer.getGraphics();
		((Graphics2D)this.graphics).setComposite(AlphaComposite.Src);
	}

	@Override
	public void stop()
	{
		this.cellSize = 0;
	}

	@Override
	public void cancel()
	{
		this.cellSize = 0;
	}

	@Override
	public long nextDelay()
	{
		// Returns 10 while the cell size is still at least maxCellSize and -1 after that; for
		// example, minCellSize 8 with maxCellSize 4 gives 10 for the passes of 8 and 4, then -1.
		return this.cellSize >= this.maxCellSize ? 10 : -1;
	}

	/** Renders the next pass, under the name the renderer calls it by. */
	public void render()
	{
		step();
	}

	@Override
	public void step()
	{
		if (this.cellSize == 0)
			return;
		
		long start = System.currentTimeMillis();
		Vec result = new Vec(0,0,0);
		while (cursorX <= right)
		{
			while (cursorY <= bottom)
			{
				// finer passes yield after 200 ms and resume at the cursor
				if (cellSize < minCellSize && System.currentTimeMillis() - start > 200 )
				{
					return;
				}
				if (owner.surface.contains(this.cursorX + this.cellSize / 2,
						this.cursorY + this.cellSize / 2))
				{
					owner.surface.unproject(this.cursorX + this.cellSize / 2,
							this.cursorY + this.cellSize / 2, result);
					result.negateImaginary();
					graphics.setColor(style.getColor(result));
					graphics.fillRect(this.cursorX - this.left, 
								this.cursorY - this.top, 
								this.cellSize, this.cellSize);
				}
				this.cursorY += this.cellSize;
			}
			this.cursorY = this.top;
			this.cursorX += this.cellSize;
		}
		this.cursorX = this.left;
		
		if (this.cellSize < this.minCellSize && this.cellSize > 0 )
		{
			Application.scheduler.repaint(owner.surface);
		}

		// Integer halving takes 8 through 4, 2 and 1 down to 0, and zero makes every further step
		// return at once.
		this.cellSize = (int)(this.cellSize / 2.0);
	}
}
