package de.telnetec.ports;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Image helpers of the views: transparent images, the background of a port, pixel lookup.
 */
public final class GraphicsUtil {

	private GraphicsUtil() {
	}

	/** A transparent ARGB image of the given size. */
	public static BufferedImage createImage(int width, int height) {
		return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * The background of a port of the given size: the colour, with the image on it placed by the
	 * scale mode (0 scaled to fill, 1 centred, 2 tiled, 3 fitted keeping its aspect, 4 filling
	 * keeping its aspect). transparency is how far the image lets the colour through (0 opaque).
	 */
	public static BufferedImage createBackground(BufferedImage image, int width, int height, int scaleMode,
			Color color, float transparency) {
		BufferedImage result = createImage(width, height);
		Graphics2D g = result.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, 1f - transparency))));
		int w = image.getWidth();
		int h = image.getHeight();
		switch (scaleMode) {
		case 0:
			g.drawImage(image, 0, 0, width, height, null);
			break;
		case 2:
			for (int y = 0; y < height; y += h) {
				for (int x = 0; x < width; x += w) {
					g.drawImage(image, x, y, null);
				}
			}
			break;
		case 3:
		case 4: {
			double sx = (double) width / w;
			double sy = (double) height / h;
			double s = scaleMode == 3 ? Math.min(sx, sy) : Math.max(sx, sy);
			int dw = (int) (w * s);
			int dh = (int) (h * s);
			g.drawImage(image, (width - dw) / 2, (height - dh) / 2, dw, dh, null);
			break;
		}
		default:
			g.drawImage(image, (width - w) / 2, (height - h) / 2, null);
			break;
		}
		g.dispose();
		return result;
	}

	/** The colour of the pixel (x, y), or transparent outside the image. */
	public static Color getPixel(BufferedImage image, int x, int y) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
			return new Color(0, 0, 0, 0);
		}
		return new Color(image.getRGB(x, y), true);
	}

	public static Color getPixelColor(BufferedImage image, double x, double y) {
		return getPixel(image, (int) Math.floor(x), (int) Math.floor(y));
	}

	/** The colour at (x, y), the coordinates wrapping around the image as for a texture. */
	public static Color samplePixel(BufferedImage image, double x, double y) {
		int w = image.getWidth();
		int h = image.getHeight();
		int ix = Math.floorMod((int) Math.floor(x), w);
		int iy = Math.floorMod((int) Math.floor(y), h);
		return new Color(image.getRGB(ix, iy), true);
	}

	/** A colour from components between 0 and 1. */
	public static Color rgba(double r, double g, double b, double a) {
		return new Color((float) r, (float) g, (float) b, (float) a);
	}

	/** Sets the hints for smooth drawing. */
	public static void prepare(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/** Makes the following fills replace the pixels, alpha included (to clear a buffer). */
	public static void applyHints(Graphics g) {
		((Graphics2D) g).setComposite(AlphaComposite.Src);
	}

	/** Back to drawing over the pixels. */
	public static void restoreHints(Graphics g) {
		((Graphics2D) g).setComposite(AlphaComposite.SrcOver);
	}
}
