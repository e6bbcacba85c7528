/*
 * Builds a widget bundle as a folder. It holds the CindyJS HTML export, an Info.plist filled from
 * a template, two PNG previews of the view and, unless shift is held, the runtime files. A port
 * without a file name first gets the default one, which the HTML file name below is derived from.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

@Application
public class ExportDashboardWidget extends CindyAction {
  private static final Logger log = Logger.getLogger(ExportDashboardWidget.class);

  @Override
  public void execute(final ViewPort eventPort, final boolean shiftDown) {

    if (port.fileName == null) {
      port.fileName = MessageFormatter.defaultFileName;
      port.notifyFilenameChanged();
    }

    final File f = MessageFormatter.chooseFile(port, ".wdgt");
    if (f == null)
      return;
    final de.telnetec.js.HtmlExporter exporter = new de.telnetec.js.HtmlExporter(port);

    System.out.println("shiftdown = " + shiftDown);

    try {
      // mkdir returns false when the folder already exists, so an existing folder is reused and
      // only a failed creation aborts the export.
      if (!f.mkdir() && !f.isDirectory())
        throw new IOException("Could not create directory " + f.getPath());

      // For example "demo.cdy" becomes "demo.html"; every ".cdy" in the name is replaced.
      final String htmlFile = port.fileName.replace(".cdy", ".html");
      final File htmlPath = new File(f.getPath(), htmlFile);
      final File infoPath = new File(f.getPath(), "Info.plist");
      final File defaultPngPath = new File(f.getPath(), "Default.png");
      final File defaultAtPngPath = new File(f.getPath(), "Default@2x.png");

      // export html
      final boolean ignoreHitLine = false;
      final boolean producePlugins = !shiftDown;
      exporter.writeHtml(htmlPath.getPath(), ignoreHitLine, producePlugins, port.inputLocked);

      // export info plist
      final String infoTemplate = MessageFormatter.loadTemplate("template-Info.plist");
      final HashMap<String, String> info = new HashMap<String, String>();
      // The size comes from the view port the action fired on, so a 640 by 480 view gives width
      // "640" and height "480".
      info.put("width", String.valueOf(eventPort.getWidth()));
      info.put("height", String.valueOf(eventPort.getHeight()));
      info.put("htmlfile", htmlFile);
      info.put("identifier", port.kernelId);

      final String generated = MessageFormatter.fillTemplate(infoTemplate, info);

      Files.write(Paths.get(infoPath.getAbsolutePath()), generated.getBytes(MessageFormatter.charset));

      // export picture
      ImageIO.write(eventPort.renderToImage(1.0), "png", defaultPngPath);
      // The second image is rendered at scale 2.0 and saved under the @2x name.
      ImageIO.write(eventPort.renderToImage(2.0), "png", defaultAtPngPath);

      if (producePlugins) {
        MessageFormatter.copyResource(f.getPath(), "Cindy.js");
        MessageFormatter.copyResource(f.getPath(), "CindyJS.css");

        // QuickHull3D.js is copied only for ports with inputLocked set.
        if (port.inputLocked) {
          MessageFormatter.copyResource(f.getPath(), "QuickHull3D.js");
        }
      }
    } catch (IOException | URISyntaxException e) {
      MessageDialog.showException(e, false, port);
    }
  }
}
