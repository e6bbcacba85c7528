/*
 * Handles command-line arguments on the scheduler. Flags choose version output, PDF export or exit
 * without a window, and the first other argument is opened as a document, which then receives the
 * arguments. Afterwards an empty document is created if no window is open, PDFs are exported and
 * the application quits when asked, and the capture logger is attached as a listener when its
 * debug level is on.
 */
package de.telnetec;

import scribble.Action;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.util.Locale;

class CommandLineTask extends Action {

  final String[] args;

  CommandLineTask(String[] args) {
    this.args = args;
  }

  @Override
  public void run() {
    boolean exportPdfs = false;
    boolean exitWithoutWindow = false;
    Dispatcher fhand = null;
    for (int i = 0; i < args.length; i++) {
      String s = args[i];
      switch (s) {
        // -version and -id print and end the process at once, so later arguments are never read.
        case "-version":
          System.out.println(VersionInfo.version);
          System.exit(0);
        case "-id":
          System.out.println(VersionInfo.versionId);
          System.exit(0);
        case "-pdf":
          exportPdfs = true;
          break;
        case "-cmd":
          exitWithoutWindow = true;
          break;
        default:
          // Relative names resolve against the default-directory preference; if that is not a
          // file, the name with .cdy appended is tried the same way, e.g. "tri" becomes tri.cdy in
          // the default directory.
          File file = new File(s);
          if (!file.isAbsolute()) {
            file = new File(Preferences.getProperty("cinderella.defaultdir"), s);
          }
          if (!file.isFile()) {
            file = new File(s + ".cdy");
            if (!file.isAbsolute()) {
              file = new File(Preferences.getProperty("cinderella.defaultdir"), s + ".cdy");
            }
          }
          Localizer.setLocale(Preferences.getProperty("cinderella.locale", Locale.getDefault().toString()));
          fhand = Application.openFile(file);
          if (fhand != null) {
            // The document gets the whole argument array plus the index of its own file argument.
            fhand.setArguments(args, i);
            fhand.getOrCreateAssignments().add(new StartupAssignment(this));
            fhand.resetAll();
          }
          // Forces the loop to end, so at most one file is opened per run.
          i = args.length;
      }
    }
    try {
      final Application ap = Application.getInstance();
      // Also covers the case where opening failed or no file was given, so export and quit work on
      // at least one window.
      if (ap.getWindows().isEmpty())
        ap.newDocument();
      if (exportPdfs) {
        Cindy.exportAllPdfs();
      }
      if (exportPdfs || exitWithoutWindow) {
        ap.quit();
      }

      if (Cindy.captureLog.isDebugEnabled()) {
        Application.addListener(Cindy.captureLog::debug);
      }

    } catch (Exception ex) {
      // Any failure in these steps is shown and then ends the process with status -1.
      MessageDialog.showException(ex, true, null);
      System.exit(-1);
    }
  }

}
