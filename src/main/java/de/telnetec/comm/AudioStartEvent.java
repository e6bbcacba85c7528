package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * A capture's event that starts playing a sound file.
 */
public class AudioStartEvent extends CinderellaEvent {

  private final String filename;

  public AudioStartEvent(Dispatcher source, String filename) {
    super(source);
    this.type = "sound";
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }
}
