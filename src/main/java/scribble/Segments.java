/*
 * Stores segments and boxes in flat arrays with fixed strides, each index field pointing at the
 * base of the latest entry. The producer calls setSegment or updateBox repeatedly to overwrite
 * that entry as it grows, then commitSegment or commitBox to close it so the next call opens a
 * fresh one. Arrays grow by copying when a write would pass their end.
 */
package scribble;

import org.apache.log4j.Logger;

/**
 * Growable storage for the segments and point boxes found in a stroke.
 */
public class Segments
{
	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.distiller.Segments");
	// start and end index per segment
	private int[] segmentBounds;
	// minX, maxX, minY, maxY per box
	private int[] boxes;
	// max distance, westward, northward and side changes per segment
	private double[] segmentData;
	/**
	 * Indexes start one stride below zero so the first opened entry lands at 0.
	 */
	private int segmentIndex = -2;
	private int boxIndex = -4;
	private int dataIndex = -4;
	private static final int INITIAL_CAPACITY = 16;
	/**
	 * Running maxima over every box update; they stay Integer.MIN_VALUE while no box exists.
	 */
	private int maxBoxWidth = Integer.MIN_VALUE;
	private int maxBoxHeight = Integer.MIN_VALUE;
	private double maxDistAll;
	private static final int BOUNDS_STRIDE = 2;
	private static final int DATA_STRIDE = 4;
	private static final int BOX_STRIDE = 4;
	private boolean newSegment = true;
	private boolean newBox = true;

	public Segments()
	{
		segmentBounds = new int[32];
		boxes = new int[64];
		segmentData = new double[64];
	}

	public int getSegmentCount()
	{
		// Counts the open entry too: -2 gives 0, 0 gives 1, 2 gives 2.
		return segmentIndex / 2 + 1;
	}

	public int getStartIndex(int i)
	{
		return segmentBounds[2 * i];
	}

	public int getEndIndex(int i)
	{
		return segmentBounds[2 * i + 1];
	}

	private void setSegmentBound(int value, int offset)
	{
		if (segmentIndex + offset >= segmentBounds.length)
		{
			int[] grown = new int[segmentBounds.length + 32];
			for (int i = 0; i < segmentBounds.length; i++)
			{
				grown[i] = segmentBounds[i];
			}
			segmentBounds = grown;
			segmentBounds[segmentIndex + offset] = value;
		}
		segmentBounds[segmentIndex + offset] = value;
	}

	private void setSegmentData(double value, int offset)
	{
		if (dataIndex + offset >= this.segmentData.length)
		{
			// Grows by 64 slots, sixteen segments' worth, copying the old values.
			double[] grown = new double[this.segmentData.length + 64];
			for (int i = 0; i < this.segmentData.length; i++)
			{
				grown[i] = this.segmentData[i];
			}
			this.segmentData = grown;
		}
		this.segmentData[dataIndex + offset] = value;
	}

	public double getNormalX(int i)
	{
		// Offset 1 holds the westward value passed to setSegment.
		return segmentData[i * 4 + 1];
	}

	public double getNegatedNormalX(int i)
	{
		return -getNormalX(i);
	}

	public double getNormalY(int i)
	{
		// Offset 2 holds the northward value.
		return segmentData[i * 4 + 2];
	}

	public double getNegatedNormalY(int i)
	{
		return -getNormalY(i);
	}

	public int getWeight(int i)
	{
		// Offset 3 holds the side-change count, stored as a double.
		return (int) segmentData[i * 4 + 3];
	}

	void setSegment(int start, int end, double maxDist, double westward, double northward, int sideChanges)
	{
		// Only the first call after a commit advances the indexes; later calls overwrite the same
		// entry.
		if (newSegment)
		{
			segmentIndex += 2;
			dataIndex += 4;
			newSegment = false;
		}
		setSegmentBound(start, 0);
		setSegmentBound(end, 1);
		setSegmentData(maxDist, 0);
		setSegmentData(westward, 1);
		setSegmentData(northward, 2);
		setSegmentData((double) sideChanges, 3);
	}

	void commitSegment()
	{
		LOG.debug("didx = " + dataIndex);
		// Reads the open entry's distance, so a setSegment must come first; only committed entries
		// reach maxDistAll.
		if (segmentData[dataIndex] > maxDistAll)
		{
			maxDistAll = segmentData[dataIndex];
		}
		newSegment = true;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("line: " + segmentBounds[segmentIndex] + " to " + segmentBounds[segmentIndex + 1] + "; zz="
					+ segmentData[dataIndex + 3] + "maxDist=; maxDistAll = " + maxDistAll + segmentData[dataIndex]
					+ "; ww=" + segmentData[dataIndex + 1] + "; nw=" + segmentData[dataIndex + 2]);
		}
	}

	private void setBoxValue(int value, int offset)
	{
		if (boxIndex + offset >= boxes.length)
		{
			// Grows by 64 slots, sixteen boxes, keeping the existing values.
			int[] grown = new int[boxes.length + 64];
			for (int i = 0; i < boxes.length; i++)
			{
				grown[i] = boxes[i];
			}
			boxes = grown;
		}
		boxes[boxIndex + offset] = value;
	}

	void updateBox(int minX, int maxX, int minY, int maxY)
	{
		if (newBox)
		{
			boxIndex += 4;
			newBox = false;
		}
		if (LOG.isDebugEnabled())
		{
			LOG.debug("pidx= " + boxIndex + "minX = " + minX + "; maxX = " + maxX + "; minY = " + minY + "; maxY = " + maxY);
		}
		setBoxValue(minX, 0);
		setBoxValue(maxX, 1);
		setBoxValue(minY, 2);
		setBoxValue(maxY, 3);
		if (maxX - minX > this.maxBoxWidth)
		{
			this.maxBoxWidth = maxX - minX;
		}
		if (maxY - minY > maxBoxHeight)
		{
			maxBoxHeight = maxY - minY;
		}
	}

	void commitBox()
	{
		newBox = true;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("point commited: minX=" + boxes[boxIndex] + "; maxX=" + boxes[boxIndex + 1] + "; minY="
					+ boxes[boxIndex + 2] + "; maxY=" + boxes[boxIndex + 3]);
		}
	}

	public int getMaxBoxWidth()
	{
		return maxBoxWidth;
	}

	public int getMaxBoxHeight()
	{
		return maxBoxHeight;
	}

	public int getBoxWidth(int i)
	{
		return boxes[i * 4 + 1] - boxes[i * 4];
	}

	public int getBoxHeight(int i)
	{
		return boxes[i * 4 + 3] - boxes[i * 4 + 2];
	}

	public double getMaxDist()
	{
		// With no segment yet it returns 0.0; otherwise the open entry is weighed alongside the
		// committed maximum.
		if (dataIndex < 0)
		{
			return 0.0;
		}
		return Math.max(maxDistAll, segmentData[dataIndex]);
	}

	public int getMinX(int i)
	{
		return boxes[i * 4];
	}

	public int getMinY(int i)
	{
		return boxes[i * 4 + 2];
	}

	public int computeLevel(int i, int minimum)
	{
		// Half the larger side, at least minimum: a 30×10 box with minimum 20 passes 20 to scale.
		return DistillerMath.scale(Math.max(minimum, Math.max(getBoxHeight(i), getBoxWidth(i)) / 2));
	}

	public int getMaxBoxSize()
	{
		return Math.max(maxBoxWidth, maxBoxHeight);
	}
}
