/*
 * Entry point of the program. Static initialization loads the default preference profile and
 * caches the replaceLoci flag before main runs. main then sets the window-location property, the
 * look and feel, user preferences and application initialization in that order, optionally starts
 * a TUIO touch receiver sized to the screen, and posts the command-line arguments to the scheduler
 * as a task. exportAllPdfs writes each open window to a PDF beside its source file, picking a name
 * that does not yet exist where possible.
 */
package de.telnetec;

import scribble.Command;
import scribble.TuioReceiver;

import de.telnetec.actions.CreatePDF;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.OSHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.SocketException;

import org.apache.log4j.Logger;

@de.telnetec.proguard.Application
public class Cindy {

  /**
   * Value of the preference "cinderella.replaceLoci".
   */
  public static final boolean replaceLoci;

  static {
    // Init preferences.
    Preferences.loadDefaultProfile();
    // Read once, after the default profile is loaded; later preference changes do not alter this
    // constant.
    replaceLoci = Preferences.getBoolean("cinderella.replaceLoci");
  }

  /**
   * Switch for verbose debug output.
   */
  public static final boolean verbose = false;

  private static final Logger log = Logger.getLogger("de.telnetec.Cindy");

  static final Logger captureLog = Logger.getLogger("capture");

  public static boolean active = true;

  public static Thread mainThread;

  public Dispatcher portHandler;

  @de.telnetec.proguard.Application
  public static void main(String[] args) {

    System.setProperty("java.awt.Window.locationByPlatform", "false");

    OSHelper.initLookAndFeel();
    // Load the user preferences
    Preferences.loadUserProperties("cinderella2");

    Application.init();
    // Touch input from a TUIO tracker, whose positions are fractions of the screen.
    if (Preferences.getBoolean("cinderella.tuio.support")) {
      try {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        new TuioReceiver(screen.width, screen.height).useDefaultListener();
      } catch (SocketException e) {
        // A socket failure only disables touch input; startup continues without it.
        log.error("cannot listen for TUIO", e);
      }
    }
    // Argument handling runs later as a scheduled task rather than directly inside main.
    Application.scheduler.post((Command) new CommandLineTask(args));
  }

  static void exportAllPdfs() {
    for (ApplicationWindow doc : Application.getInstance().getWindows()) {
      log.info(doc);
      final File origFile = doc.getPort().getFile();
      final String origName = origFile.getName();
      File pdfFile = new File(origFile.getParentFile(), MessageFormatter.replaceExtension(origName, ".pdf"));
      // Candidates are name.pdf, then name-0.pdf through name-99.pdf; e.g. with a.pdf and a-0.pdf
      // present, the loop tries a-0.pdf, then a-1.pdf, and stops there.
      int j = 0;
      while (pdfFile.exists() && j < 100) {
        pdfFile = new File(pdfFile.getParent(), MessageFormatter.replaceExtension(origName, "-" + j + ".pdf"));
        j++;
      }
      // Once every candidate name is taken, the first ".pdf" name is used again and overwritten.
      if (pdfFile.exists()) pdfFile = new File(origFile.getParentFile(), MessageFormatter.replaceExtension(origName, ".pdf"));
      log.info("pdfFile = " + pdfFile);

      // A file that cannot be opened is reported on standard error and only that window is
      // skipped; the loop moves on to the next one.
      try {
        FileOutputStream fos = new FileOutputStream(pdfFile);
        CreatePDF.writePdf(doc.getWindow(), fos, doc.getPort());
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
  }
}
