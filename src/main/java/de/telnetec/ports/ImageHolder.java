package de.telnetec.ports;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

import de.telnetec.inspector.AttributeParseException;

import org.apache.log4j.Logger;

/**
 * An image of a construction (a background, a point's image, a script's canvas). It is stored in
 * the construction file under media/images/.
 */
public class ImageHolder implements DataItem {

	private static final Logger logger = Logger.getLogger("de.telnetec.ports.ImageHolder");

	static final String ENTRY_PREFIX = "media/images/";

	protected BufferedImage image;

	private String name;

	/** The URL a reloading image is fetched from again, or null. */
	private String reference;

	public ImageHolder(BufferedImage image) {
		this(image, "image" + System.identityHashCode(image) + ".png");
	}

	public ImageHolder(BufferedImage image, String name) {
		this.image = image;
		this.name = name;
	}

	public ImageHolder(URL url) throws IOException {
		this(new File(url.getPath()).getName(), url);
	}

	public ImageHolder(String name, URL url) throws IOException {
		load(name, url);
	}

	public ImageHolder(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		name = file.getName();
		image = read(ImageIO.read(file), file.getPath());
	}

	/** Reads the image of a zip entry of a construction file. */
	public ImageHolder(ZipEntry entry, InputStream in) throws IOException {
		String path = entry.getName();
		name = path.substring(path.lastIndexOf('/') + 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		image = read(ImageIO.read(new java.io.ByteArrayInputStream(bytes.toByteArray())), path);
	}

	private static BufferedImage read(BufferedImage image, String source) throws IOException {
		if (image == null) {
			throw new IOException("not an image: " + source);
		}
		return image;
	}

	/** Loads the image from the URL and names it name. */
	public void load(String name, URL url) throws IOException {
		this.name = name;
		image = read(ImageIO.read(url), url.toString());
	}

	/**
	 * The image called name: an image of the construction if it holds one by that name, else the
	 * file or URL of that name.
	 */
	public static ImageHolder create(Dispatcher dispatcher, String name) {
		DataItem item = dispatcher.findDataItem(name);
		if (item instanceof ImageHolder) {
			return (ImageHolder) item;
		}
		try {
			File file = new File(name);
			if (file.exists()) {
				return new ImageHolder(file);
			}
			return new ImageHolder(new URL(name));
		} catch (MalformedURLException e) {
			throw new AttributeParseException("no image named " + name);
		} catch (IOException e) {
			throw new AttributeParseException(e.getMessage());
		}
	}

	public static ImageHolder createFrom(Dispatcher dispatcher, String name) {
		return create(dispatcher, name);
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return getImage().getWidth();
	}

	public int getHeight() {
		return getImage().getHeight();
	}

	@Override
	public String getName() {
		return name;
	}

	public String getImageName() {
		return name;
	}

	/** The name shown in the inspector: the URL of a reloading image, else the name. */
	public String getMedia() {
		return reference != null ? reference : name;
	}

	public void setReference(String url) {
		reference = url;
	}

	@Override
	public String getEntryName() {
		return ENTRY_PREFIX + name;
	}

	@Override
	public String getText() {
		return null;
	}

	/** The image as PNG. */
	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
