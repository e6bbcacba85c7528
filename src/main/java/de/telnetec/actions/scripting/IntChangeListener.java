/*
 * Callback that receives a new integer value. The script editor passes the selected language index
 * through it.
 */
package de.telnetec.actions.scripting;

interface IntChangeListener {
  public void intChanged(int newValue);
}
