/*
 * Copies the current drawing to the system clipboard in several forms at once, wrapped in a single
 * transferable: a PDF stream, a rendered image and a text script of the geometry and animation.
 * The class declares PDF, PNG, image and text flavors. On macOS it registers a native name for the
 * PDF flavor before setting the contents. It acts as the clipboard owner but does nothing when
 * ownership is lost.
 */
package de.telnetec.actions;

import scribble.ParserHelper;

import de.telnetec.VersionInfo;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

@Application
public class Copy extends CindyAction implements ClipboardOwner {

  public static DataFlavor textFlavor = DataFlavor.stringFlavor;
  static DataFlavor imageFlavor = new DataFlavor("image/x-java-image; class=java.awt.Image", "Image");
  static DataFlavor pdfFlavor = new DataFlavor("application/x-pdf;class=java.io.InputStream", "PDF");
  static DataFlavor pictFlavor = new DataFlavor("image/pict;class=java.io.InputStream", "PICT");
  static DataFlavor pngFlavor = new DataFlavor("image/png;class=java.io.InputStream", "PNG");
  /**
   * Filled once by the static block below, in the order PDF, PNG, image, text.
   */
  static ArrayList<DataFlavor> supportedFlavors = new ArrayList<>(10);

  static {
    supportedFlavors.add(pdfFlavor);
    supportedFlavors.add(pngFlavor);
    supportedFlavors.add(imageFlavor);
    supportedFlavors.add(textFlavor);
  }

  public Copy() {
    super();
  }

  @Override
  public void perform(ViewPort vp, boolean arg1) {

    final Clipboard sysClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    final Transferable transferable = createTransferable(vp);

    final SystemFlavorMap sfm = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
    // Maps the PDF flavor to the native type name macOS uses for PDF on its clipboard, so other
    // programs there can paste it as PDF.
    if (Preferences.macOS) {
      sfm.addUnencodedNativeForFlavor(pdfFlavor, "com.adobe.pdf");
    }
    sysClipboard.setContents(transferable, this);
  }

  /**
   * Creates a transferable object as the content of the clipboard.
   *
   * @param vp
   *          the drawing view
   * @return a transferable object
   */
  protected Transferable createTransferable(ViewPort vp) {
    // If writing the PDF fails, out becomes null and only that part is missing; text and image are
    // still offered.
    ByteArrayOutputStream out;
    try {
      out = new ByteArrayOutputStream();
      CreatePDF.writePdf(vp, out, port);
      out.close();
    } catch (IOException e1) {
      e1.printStackTrace();
      out = null;
    }

    // The image is rendered at scale 1.0, and the script text is built at this point.
    return new CopyTransferable(this, exportText(), vp.renderToImage(1.0), out);
  }

  private String exportText() {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    final ArrayList<String> script = new ArrayList<>();

    // The script opens with a comment line that carries the version string.
    pw.println("//Cindy-" + VersionInfo.version);

    // Geometry is written first and animation second, into the same writer and sharing one script
    // list; a copy-format preference is forwarded as a flag.
    port.geometry.write(pw, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"), new ParserHelper(pw), script);
    port.animator.write(pw, script);

    return sw.toString();
  }

  @Override
  public void lostOwnership(Clipboard arg0, Transferable arg1) {
  }

  @Override
  public boolean isAlwaysEnabled() {
    return true;
  }
}
