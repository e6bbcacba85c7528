/*
 * Opens a URL in the desktop's default browser through java.awt.Desktop. The URL is logged first,
 * and a failed launch is logged and answered with a localized no-browser message dialog.
 */
package de.telnetec.controls;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URL;

import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

public class BrowserLauncher {

  /**
   * The private constructor leaves the class usable only through its static methods.
   */
  private BrowserLauncher() {
    // hide
  }

  private static final Logger log = Logger
      .getLogger("de.telnetec.controls.BrowserControl");


  public static void openBrowser(URL url, Dispatcher port)   {
    try {
      log.info(url);
      // When the desktop API is unsupported, nothing is opened and no dialog appears.
      if (Desktop.isDesktopSupported()) {
        try {
          // An IOException here shows the dialog too. Other failures, such as
          // URISyntaxException from toURI, reach the outer catch and show the dialog.
          Desktop.getDesktop().browse(url.toURI());
        } catch (IOException e) {
          log.warn("trouble launching browser", e);
          // The dialog gets no parent component, so it is not tied to any window.
          MessageDialog.showMessage(Localizer.getString("NoBrowserTitle"), Localizer.getString("NoBrowserMsg"), null, 0);
        }
      }

    } catch (Exception ex) {
      log.warn("trouble launching browser", ex);
      MessageDialog.showMessage(Localizer.getString("NoBrowserTitle"), Localizer.getString("NoBrowserMsg"), null, 0);
    }
  }
  
  /**
   * Runs the same steps as openBrowser, and shows the same dialog when launching fails.
   */
  public static void openBrowserWithName(URL url, String windowname, Dispatcher port)   {
    try {
      log.info(url);
      if (Desktop.isDesktopSupported()) {
        try {
          Desktop.getDesktop().browse(url.toURI());
        } catch (IOException e) {
          log.warn("trouble launching browser", e);
          MessageDialog.showMessage(Localizer.getString("NoBrowserTitle"), Localizer.getString("NoBrowserMsg"), null, 0);
        }
      }

    } catch (Exception ex) {
      log.warn("trouble launching browser", ex);
      MessageDialog.showMessage(Localizer.getString("NoBrowserTitle"), Localizer.getString("NoBrowserMsg"), null, 0);
    }
  }
  

}
