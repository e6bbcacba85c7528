/*
 * Exports a view as a vector PDF. perform asks for a target file, writes to it and then opens it
 * with the desktop handler when one is available. writePdf sets the dispatcher's draw mode to 2
 * and sizes a page to the view in PDF points. It fills in metadata, draws the optional background
 * and then the layers through a Graphics2D on the page content. Last, it restores draw mode 0 and
 * marks the view for redraw.
 */
package de.telnetec.actions;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import de.telnetec.VersionInfo;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.LicenseManager;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Application
public class CreatePDF extends CindyAction {

  public CreatePDF() {
  }

  @Override
  public void perform(ViewPort vp, boolean arg1) {
    final File pdfFile = MessageFormatter.chooseSaveFile(port, ".pdf");
    // When no file is chosen, nothing is written.
    if (pdfFile == null)
      return;
    FileOutputStream pdfFos;
    try {
      pdfFos = new FileOutputStream(pdfFile);
    } catch (IOException e) {
      // If the file cannot be opened, a localized error is shown and the method returns before any
      // drawing.
      MessageDialog.showLocalizedMessage("CreatePDFIOTitle", "CreatePDFIOMsg", 0);
      return;
    }

    writePdf(vp, pdfFos, port);
    if (Desktop.isDesktopSupported()) {
      try {
        Desktop.getDesktop().open(pdfFile);
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void writePdf(ViewPort vp, OutputStream pdfFos, Dispatcher port2) {
    // Draw mode is set before updateElements, so the elements are updated under this mode, and
    // reset to 0 at the end.
    port2.drawMode.mode = 2;
    vp.updateElements();

    final int dx = vp.getWidth();
    final int dy = vp.getHeight();

    // 28.346... PDF points per centimetre
    final float pixelFactor = (float) (28.346456692913385 / vp.getPixelScale() / vp.getPrintScaleDenominator()
            * vp.getPrintScaleNumerator());
    // E.g. pixel scale 1 and print scale 1:1 give about 28.35 points per pixel, so a 400×300 view
    // becomes a page of about 11339×8504 points.
    Document document = new Document(new Rectangle(0, 0, dx * pixelFactor, dy * pixelFactor));
    try {
      PdfWriter writer = PdfWriter.getInstance(document, pdfFos);
      document.addCreator("Cinderella " + VersionInfo.version);
      document.addAuthor(LicenseManager.getLicenseName());
      document.addKeywords("cinderella interactive geometry pdfcdygeo");
      document.addHeader("Copyright", port2.getCopyright());
      final String name = port2.fileName;
      if (name != null)
        document.addTitle(name);
      document.open();
      Graphics2D g2d = writer.getDirectContent().createGraphicsShapes(dx * pixelFactor, dy * pixelFactor, true, 1f);
      // Scaling by the same factor lets the view paint in its own pixel coordinates.
      g2d.scale(pixelFactor, pixelFactor);

      if (Preferences.getBoolean("cinderella.exportBackground", false))
        vp.paintBase(g2d);

      // Pending redraws run after the background and before the layers are painted.
      port2.redrawIfDirty();

      vp.paintLayers(g2d);

      g2d.dispose();

    } catch (DocumentException e) {
      // A document error is reported, but the document is still closed and the draw mode restored
      // below.
      MessageDialog.showException(e, false, port2);
    }

    document.close();
    port2.drawMode.mode = 0;
    vp.markForRedraw();

  }
}
