/*
 * Loads images from class-path resources next to ImageLoc and builds button-style icons by drawing
 * an image centered, and scaled down when too large, onto a background overlay image. Plain images
 * are cached by name in imageCache, while the on, off and alt variants each have their own cache
 * and overlay name, chosen by Preferences.macOS. Loading goes through getImage, and the later
 * methods are alternative names for it and for the overlay helpers. getFrame supplies a parent
 * frame for dialogs, preferring the active window's toolbox over a lazily made fallback frame.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Preferences;
import de.telnetec.images.ImageLoc;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ResourceImage {

  /**
   * A logger channel. Enable/disable logging with the follwing command:
   * de.telnetec.toolkit.ResourceImage=DEBUG | INFO | WARN|
   * ERROR | FATAL
   */
  private static final Logger LOG = Logger
      .getLogger("de.telnetec.toolkit.ResourceImage");

  /** Fallback frame for dialogs. */
  private static Frame defaultFrame;

  /** Cached images */
  private static Hashtable<String, BufferedImage> imageCache = new Hashtable<String, BufferedImage>(
      100);

  /** Cached on images */
  private static Hashtable<String, BufferedImage> onCache = new Hashtable<String, BufferedImage>(
      50);

  /** Cached alt images */
  private static Hashtable<String, BufferedImage> altCache = new Hashtable<String, BufferedImage>(
      50);

  /** Cached off images */
  private static Hashtable<String, BufferedImage> offCache = new Hashtable<String, BufferedImage>(
      50);

  /**
   * Overlay names are resolved through getImage like any other image resource.
   */
  private static String onOverlayName = Preferences.macOS ? "osxbuttonon.png"
      : "frame.png";

  private static String offOverlayName = Preferences.macOS ? "osxbuttonoff.png"
      : "empty.png";

  private static String altOverlayName = Preferences.macOS ? "osxbuttonoff.png"
      : "empty.png";

  private ResourceImage() {
  }

  public static BufferedImage getOnImage(String name) {
    return getCached(name, onCache, onOverlayName);
  }

  public static BufferedImage getOffImage(String name) {
    return getCached(name, offCache, offOverlayName);
  }

  public static BufferedImage getAltImage(String name) {
    return getCached(name, altCache, altOverlayName);
  }

  /**
   * Returns the cached variant when present. A null overlay skips the table and returns the plain
   * image, which getImage caches itself. Failed compositions are not stored, so a missing image is
   * tried again on each call.
   */
  private static BufferedImage getCached(String name,
      Hashtable<String, BufferedImage> table, String overlay) {

    BufferedImage ret = table.get(name);
    if (ret != null) {
      return ret;
    }
    if (overlay == null) {
      ret = getImage(name);
      return ret;
    }
    ret = composeImage(name, overlay);

    if (ret != null) {
      table.put(name, ret);
    }
    return ret;
  }

  /**
   * Draw the named image centered onto the named overlay image.
   */
  public static BufferedImage composeImage(String name, String overlay) {

    BufferedImage source = getImage(name);
    if (source == null) {
      LOG.error("cannot find frontimage " + name);
      return null;
    }
    return composeOverlay(overlay, source);
  }

  /**
   * A null source becomes a transparent 32 by 24 image, so only the overlay shows. Without an
   * overlay image the icon is 32 by 24; otherwise it takes the overlay's size.
   */
  private static BufferedImage composeOverlay(String overlay, Image source) {
    if (source == null) {
      source = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
    }
    Image back = ResourceImage.getImage(overlay);

    int w = 32;
    int h = 24;
    if (back != null) {
      w = back.getWidth(null);
      h = back.getHeight(null);
    }
    BufferedImage icon = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics g = icon.getGraphics();
    if (g == null) {
      return null;
    }
    g.drawImage(back, 0, 0, null);
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    double factor = 1.0;
    int iwidth = source.getWidth(null);
    int iheight = source.getHeight(null);
    // Sources larger than 32 by 24 shrink by one factor that keeps the aspect ratio; smaller ones
    // are drawn at their own size and never enlarged. Example: 64 by 24 gives factor max(2.0, 1.0)
    // = 2.0 and a 32 by 12 drawing.
    if (iwidth > 32 || iheight > 24) {
      factor = Math.max(iwidth / 32.0, iheight / 24.0);
    }
    // Compound division by a double truncates the result back to int.
    iwidth /= factor;
    iheight /= factor;

    // Integer halves center the image: a 40 by 30 overlay and a 32 by 12 image give the offset (4,
    // 9).
    g.drawImage(source, (w - iwidth) / 2, (h - iheight) / 2, iwidth, iheight,
        null);

    return icon;
  }

  /**
   * Misses are not cached, so a missing resource is searched and warned about again on every call.
   */
  public static BufferedImage getImage(String name) {
    BufferedImage i = imageCache.get(name);

    if (i != null) {
      return i;
    }
    i = readImage(name);
    if (i != null) {
      imageCache.put(name, i);
    } else {
      LOG.warn("Cannot find image for location " + name);
    }

    return i;
  }

  /**
   * Resolves the name by Class.getResourceAsStream rules relative to ImageLoc and does not use the
   * cache. Any failure, including a missing resource, is logged at debug level and yields null;
   * ImageIO.read also returns null when no reader understands the data.
   */
  public static BufferedImage readImage(String name) {
    InputStream in = ImageLoc.class.getResourceAsStream(name);
    try {
      return ImageIO.read(in);
    } catch (Exception ex) {
      LOG.debug("Cannot find image NC", ex);
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception ex) {
          LOG.debug("Cannot close image stream", ex);
        }
      }
    }
  }

  /**
   * Return a frame suitable for displaying dialogs at the moment.
   */
  public static Frame getFrame() {
    // The active window's toolbox comes first; the fallback frame is made only when no such window
    // exists and none has been set.
    Application app = Application.getInstance();
    if (app != null) {
      ApplicationWindow aw = app.getActiveWindow();
      if (aw != null) {
        return aw.getToolbox();
      }
    }
    if (defaultFrame == null) {
      defaultFrame = new Frame("Cinderella");
      // addNotify makes the frame displayable without showing it.
      defaultFrame.addNotify();
    }
    return defaultFrame;
  }

  /**
   * Set a frame suitable for displaying dialogs.
   */
  public static void setFrame(Frame frame) {
    // Replaces the fallback only; an active application window still takes precedence in getFrame.
    defaultFrame = frame;
  }

  /**
   * These wrap an already loaded image and cache nothing, unlike getOnImage and its siblings.
   */
  public static BufferedImage withOffOverlay(Image j) {
    return composeOverlay(offOverlayName, j);
  }

  public static BufferedImage withOnOverlay(Image j) {
    return composeOverlay(onOverlayName, j);
  }

  public static BufferedImage withAltOverlay(Image j) {
    return composeOverlay(altOverlayName, j);
  }
  // The members above under the names their callers use.

  public static BufferedImage load(String name) {
    return getImage(name);
  }

  public static BufferedImage loadImage(String name) {
    return getImage(name);
  }

  /**
   * Pressed maps to the on variant and hover to the alt variant, sharing the caches of getOnImage
   * and getAltImage.
   */
  public static BufferedImage loadPressedImage(String name) {
    return getOnImage(name);
  }

  public static BufferedImage loadHoverImage(String name) {
    return getAltImage(name);
  }

  /**
   * plainVariant and createIcon both give the off overlay; pressedVariant and createSelectedIcon
   * give the on overlay.
   */
  public static BufferedImage plainVariant(Image j) {
    return withOffOverlay(j);
  }

  public static BufferedImage createIcon(Image j) {
    return withOffOverlay(j);
  }

  public static BufferedImage pressedVariant(Image j) {
    return withOnOverlay(j);
  }

  public static BufferedImage createSelectedIcon(Image j) {
    return withOnOverlay(j);
  }

  public static BufferedImage hoverVariant(Image j) {
    return withAltOverlay(j);
  }

  public static Frame mainFrame() {
    return getFrame();
  }

  public static Frame getMainFrame() {
    return getFrame();
  }

  public static Frame getDefaultWindow() {
    return getFrame();
  }

  /**
   * If the icon resource is missing, getImage returns null and that null is passed on.
   */
  public static void setFrameIcon(Frame frame) {
    frame.setIconImage(getImage("icon.128.png"));
  }
}
