package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * Fired by the script function fireevent, carrying its argument as text.
 */
public class CindyScriptEvent extends CinderellaEvent {

  public CindyScriptEvent(Dispatcher source, String payload) {
    super(source);
    this.type = "script";
    this.payload = payload;
  }

  public String getPayload() {
    return payload;
  }
}
