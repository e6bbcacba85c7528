package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Shows the time of the replayed event while a capture is replayed, as hours, minutes and
 * frames, in the upper left corner of the view.
 */
public class Clock implements BasisPaintable {

	private String text = "";

	public void setTime(long hours, long minutes, long frames) {
		text = String.format("%d:%02d:%02d", hours, minutes, frames);
	}

	@Override
	public void paintAfter(Graphics2D g, ViewPort port) {
		g.setColor(Color.black);
		g.drawString(text, 10, 20);
	}
}
