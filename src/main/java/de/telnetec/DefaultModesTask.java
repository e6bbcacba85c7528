package de.telnetec;

import scribble.Action;

import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

/**
 * Installs the default primary, secondary and tertiary modes for one port and variant.
 */
class DefaultModesTask extends Action {
  private final Dispatcher port;
  private final String variant;

  public DefaultModesTask(Dispatcher port, String variant) {
    this.port = port;
    this.variant = variant;
  }

  @Override
  public boolean refersTo(Object b) {
    // Matches only its own port.
    return b == port;
  }

  @Override
  public void run() {
    // Set the default modes.
    if (port.modeLoader != null) {

      // Secondary button mode
      Mode moveMode = port.modeLoader.loadMode("modes.Move()", null);
      // For variant "v" the key is "cinderella.middleclickmode.default.v"; the other two keys
      // follow the same pattern.
      Mode temp = port.modeLoader.loadMode(Preferences.getProperty("cinderella.middleclickmode.default." + variant), moveMode);
      temp.reset();

      port.secondaryMode.setMode(temp);

      // Tertiary button mode
      Mode temp2 = port.modeLoader.loadMode(Preferences.getProperty("cinderella.rightclickmode.default." + variant), null);
      // Only the right-click mode is loaded with null and checked, falling back to PopupMenuMode.
      if (temp2 == null) {
        temp2 = port.modeLoader.loadMode("modes.PopupMenuMode()", moveMode);
      }
      // Every mode is reset before it is installed.
      temp2.reset();

      port.tertiaryMode.setMode(temp2);

      // Primary button mode
      Mode temp0 = port.modeLoader.loadMode(Preferences.getProperty("cinderella.mode.default." + variant), moveMode);
      temp0.reset();

      port.primaryMode.setMode(temp0);

    }
  }

  @Override
  public String toString() {
    return "SetDefaultModes[" + port + "]";
  }

}
