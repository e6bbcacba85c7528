/*
 * Callback for objects that must react when the active Locale changes.
 */
package de.telnetec.controls;

import java.util.Locale;

public interface LocaleListener {
  void onLocaleChanged(Locale locale);
}
