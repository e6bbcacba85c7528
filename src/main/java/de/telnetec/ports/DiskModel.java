package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The disk of a hyperbolic port: its centre and radius in pixels. As the port's background it is
 * the white disk the hyperbolic plane is drawn in.
 */
public class DiskModel extends ImageHolder {

	public double radius;

	public Point center = new Point();

	public DiskModel() {
		super(null, "disk");
	}

	/** A white disk of the current radius. */
	@Override
	public BufferedImage getImage() {
		int size = Math.max(1, (int) (2 * radius) + 1);
		if (image == null || image.getWidth() != size) {
			image = GraphicsUtil.createImage(size, size);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.white);
			g.fillOval(0, 0, size - 1, size - 1);
			g.dispose();
		}
		return image;
	}
}
