/*
 * Action that toggles the command-line input on the view's owner window, installs a new key
 * listener when toggle returns true, and revalidates the owner frame so the layout change shows.
 */
package de.telnetec.actions;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class CommandLine extends CindyAction {

  private static final String[] PREFIXES = { "vw", "re", "li" };

  public CommandLine() {
  }

  @Override
  public void perform(ViewPort vp, boolean arg1) {
    final PortFrame vf = vp.getOwnerWindow();

    if (vf.toggle(port)) {
      vf.replaceKeyListener(new CommandLineKeyListener(this, vf));
    }
    vp.getOwnerFrame().validate();
  }

  private String expandCommand(String cmd) {
    for (final String p : PREFIXES) {
      if (cmd.trim().startsWith(p))
        return p + "(" + cmd.substring(3) + ")";
    }
    return cmd;
  }

}
