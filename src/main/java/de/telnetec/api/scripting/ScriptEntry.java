/*
 * Pairs a key with an Assignments object; toString gives the text localised under "scripts." plus
 * the key.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Localizer;

public class ScriptEntry {
  private final String key;

  private final Assignments assignments;

  public ScriptEntry(String key, Assignments assignments) {
    super();
    this.assignments = assignments;
    this.key = key;
  }

  public String toString() {

    return Localizer.getString("scripts." + key);
  }


  public String getKey() {
    return key;
  }


  public Assignments getAssignments() {
    return assignments;
  }

}
