/*
 * Runnable handed to SwingUtilities.invokeAndWait that calls its highlighter's onDelayElapsed.
 */
package de.telnetec.api.scripting;

class TimeoutTask implements Runnable {

  final BracketHighlighter owner;


  TimeoutTask(BracketHighlighter owner) {
    this.owner = owner;
  }


  public void run() {
    owner.onDelayElapsed();
  }
}
