/*
 * Callback interface whose single method, onInit, is handed a Cindy instance.
 */
package de.telnetec.controls;

import de.telnetec.Cindy;

public interface CindyInitListener {
  void onInit(Cindy cindy);

}
