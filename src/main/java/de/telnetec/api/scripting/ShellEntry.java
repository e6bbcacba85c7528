/*
 * List entry whose label is the localised "scripts.shelllabel" text.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Localizer;

public class ShellEntry {

  public String toString() {

    return Localizer.getString("scripts.shelllabel");
  }
}
