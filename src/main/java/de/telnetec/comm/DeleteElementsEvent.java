package de.telnetec.comm;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Posted when elements were deleted from a construction: each with the name it had.
 */
public class DeleteElementsEvent extends CinderellaEvent {

  private final ArrayList<StringPGPair> elements;

  public DeleteElementsEvent(Dispatcher source, ArrayList<StringPGPair> elements) {
    super(source);
    this.type = "delete";
    this.elements = elements;
  }

  public ArrayList<StringPGPair> getElements() {
    return elements;
  }
}
