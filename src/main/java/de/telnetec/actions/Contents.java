/*
 * Help action. perform resolves the manual's help URL and opens it in a browser only when
 * resolution succeeds. getHelpUrl builds a base URL from the install directory and the localized
 * help root, then asks the localizer to resolve the requested location against it.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserLauncher;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

@Application
public class Contents extends CindyAction {

  private static final Logger log = Logger.getLogger("de.telnetec.actions.Contents");

  public Contents() {
  }

  @Override
  public void perform(ViewPort vp, boolean arg1) {

    final URL rel = getHelpUrl("manual");
    log.debug("rel = " + rel);
    if (rel != null)
      BrowserLauncher.openBrowser(rel, port);
  }

  public static URL getHelpUrl(String helploc) {
    log.debug("helploc = " + helploc);
    final File base = de.telnetec.Application.getInstallDir();

    final String root = Localizer.localize("root.help");
    String tmp = root;
    // Leading slashes are stripped so the root resolves relative to the install directory; the
    // last segment becomes the key, e.g. "/doc/help" gives "doc/help" and key "help".
    while (tmp.startsWith("/"))
      tmp = tmp.substring(1);
    final String key = tmp.substring(tmp.lastIndexOf("/") + 1);

    URL urlBase = null;
    // If this fails, urlBase stays null and is still handed to resolveHelpUrl.
    try {
      urlBase = new URL(base.toURI().toURL(), tmp);
    } catch (MalformedURLException e1) {
      log.error(e1);
    }
    log.debug("urlBase = " + urlBase);

    URL help = null;
    try {
      help = Localizer.resolveHelpUrl(urlBase, helploc, key);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    log.debug("help = " + help);
    return help;
  }

}
