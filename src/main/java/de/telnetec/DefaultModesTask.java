/*
 * Scheduled action that installs a dispatcher's primary, secondary and tertiary mouse modes from
 * preference keys specific to a variant. It falls back to the Move mode or a popup menu mode, and
 * does nothing when the dispatcher has no mode loader.
 */
package de.telnetec;

import scribble.Action;

import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

class DefaultModesTask extends Action {
  private final Dispatcher port;
  private final String variant;

  public DefaultModesTask(Dispatcher port, String variant) {
    this.port = port;
    this.variant = variant;
  }

  @Override
  public boolean refersTo(Object b) {
    // Ties the task to exactly the dispatcher it was built for, compared by identity, not by
    // equals.
    return b == port;
  }

  @Override
  public void run() {
    // Set the default modes.
    if (port.modeLoader != null) {

      // Secondary button mode
      Mode moveMode = port.modeLoader.loadMode("modes.Move()", null);
      // The key carries the variant, e.g. variant "x" reads cinderella.middleclickmode.default.x;
      // moveMode is passed as the second argument.
      Mode secondary = port.modeLoader.loadMode(Preferences.getProperty("cinderella.middleclickmode.default." + variant), moveMode);
      secondary.reset();

      port.secondaryMode.setMode(secondary);

      // Tertiary button mode
      Mode tertiary = port.modeLoader.loadMode(Preferences.getProperty("cinderella.rightclickmode.default." + variant), null);
      // The tertiary mode is loaded with a null second argument, so a null result can be detected
      // here and replaced by the popup menu mode.
      if (tertiary == null) {
        tertiary = port.modeLoader.loadMode("modes.PopupMenuMode()", moveMode);
      }
      tertiary.reset();

      port.tertiaryMode.setMode(tertiary);

      // Primary button mode
      Mode primary = port.modeLoader.loadMode(Preferences.getProperty("cinderella.mode.default." + variant), moveMode);
      primary.reset();

      port.primaryMode.setMode(primary);

    }
  }

  @Override
  public String toString() {
    return "SetDefaultModes[" + port + "]";
  }

}
