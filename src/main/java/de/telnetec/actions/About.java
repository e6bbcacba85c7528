/*
 * About dialog action. perform hands message construction to a new thread, which builds an HTML
 * fragment from the localized about text and the version. In the extended form it adds free
 * memory, server socket details and platform information. It always appends license information
 * and closing tags, then shows the result in a message dialog with the application icon.
 */
package de.telnetec.actions;

import de.telnetec.VersionInfo;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ResourceImage;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Application
public class About extends CindyAction {

  public static final String LINE_BREAK = "<br>";

  public About() {
  }

  @Override
  public void perform(ViewPort vp, boolean extended) {
    // The message is built and shown on a new thread, not the calling one; extended selects the
    // detailed form.
    new Thread(() -> buildMessage(extended)).start();
  }

  private void buildMessage(boolean advanced) {
    final StringBuffer b = new StringBuffer();

    b.append(Localizer.localize("aboutMessage"));

    b.append(LINE_BREAK);
    b.append("Version: ");
    b.append(VersionInfo.version);
    if (advanced) {
      b.append(LINE_BREAK);
      // Requests a garbage collection first, so the reported free memory leaves out garbage that
      // can be reclaimed.
      System.gc();
      b.append("Free Memory: ");
      b.append(Runtime.getRuntime().freeMemory());
      b.append(" bytes.");

      ServerSocket ss = null;
      // Server details appear only when the action has a port with a communication server whose
      // socket is present.
      if (port != null) {
        if (port.getCommServer() != null)
          ss = port.getCommServer().getServerSocket();
      }
      if (ss != null) {
        b.append(LINE_BREAK);

        b.append("Running as server on port ");
        b.append(ss.getLocalPort());
        b.append(" on IP ");
        b.append(ss.getInetAddress());
      }

      b.append(LINE_BREAK);
      b.append(Preferences.getJavaInfo());
      b.append(LINE_BREAK);
      b.append("; ");
      b.append(Preferences.getMacInfo());
      b.append("; ");
      b.append(Preferences.getPdaInfo());
      b.append(LINE_BREAK);
    }
    LicenseManager.appendLicenseInfo(b);
    b.append("</body></html>");

    // The assembled text is passed through localize once more before it is displayed.
    MessageDialog.showMessage(Localizer.localize("aboutTitle"), Localizer.localize(b.toString()),
            new ImageIcon(ResourceImage.load("icon.128.png")), JOptionPane.INFORMATION_MESSAGE);
  }

}
