/*
 * Turns each mode change into a fade message naming the new mode, localized and with every slash
 * replaced.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.controls.Localizer;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.ObservableMode;

import java.util.Observable;
import java.util.Observer;

class ModeNameObserver implements Observer {

   final FadeMessageHinter owner;

    ModeNameObserver(FadeMessageHinter owner) {
        this.owner = owner;
    }

   @Override
   public void update(Observable o, Object arg) {
      String name = Localizer.localize(((Mode)((ObservableMode)o).getMode()).getName());

      // show "group/mode" as "group: mode"
      int slash = name.indexOf('/');
      // Each pass replaces the first slash, so "a/b/c" becomes "a: b: c", and the loop ends
      // because the inserted text holds no slash.
      while (slash != -1) {
         name = name.substring(0, slash) + ": " + name.substring(slash+1);
         slash = name.indexOf('/');
      }

      owner.setText(name);
      owner.show();
   }
}
