/*
 * Callback that receives the new value of a string through stringChanged.
 */
package de.telnetec.actions.scripting;

interface StringListener
{
  public void stringChanged(String s);
}
