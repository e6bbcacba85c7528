package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * A capture's event that marks the end of a sound.
 */
public class AudioStopEvent extends CinderellaEvent {

  public AudioStopEvent(Dispatcher source) {
    super(source);
    this.type = "soundstop";
  }
}
