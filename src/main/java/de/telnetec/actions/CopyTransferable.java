/*
 * Offers a copied drawing in the flavors listed in Copy.supportedFlavors and drops the PDF flavor
 * when no PDF bytes were given. PDF and PNG data are returned as byte streams, the image as it is,
 * and the text for every other supported flavor.
 */
package de.telnetec.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The clipboard content of a copied drawing: as PDF (when it could be written), PNG, image and
 * construction text.
 */
class CopyTransferable implements Transferable {

	final Copy copy;

	final String text;

	final BufferedImage image;

	final ByteArrayOutputStream pdf;

	CopyTransferable(final Copy copy, final String text, final BufferedImage image,
			final ByteArrayOutputStream pdf) {
		this.copy = copy;
		this.text = text;
		this.image = image;
		this.pdf = pdf;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return Copy.supportedFlavors.stream().filter(this::isDataFlavorSupported).toArray(DataFlavor[]::new);
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		// With pdf null, asking for Copy.pdfFlavor gives false, while the other listed flavors
		// still give true.
		return Copy.supportedFlavors.contains(flavor) && (pdf != null || !flavor.equals(Copy.pdfFlavor));
	}

	@Override
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		if (flavor.equals(Copy.pdfFlavor)) {
			return new ByteArrayInputStream(pdf.toByteArray());
		}
		if (flavor.equals(Copy.pngFlavor)) {
			// The PNG is encoded again on each request rather than kept.
			final ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new ByteArrayInputStream(png.toByteArray());
		}
		if (flavor.equals(Copy.imageFlavor)) {
			return image;
		}
		// Any supported flavor other than PDF, PNG or image gets the construction text.
		return text;
	}
}
