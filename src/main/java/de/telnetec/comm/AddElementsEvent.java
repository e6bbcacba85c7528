/*
 * Event of type "add" that carries the elements just added to a construction, posted with the
 * dispatcher as its source.
 */
package de.telnetec.comm;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Posted when elements were added to a construction.
 */
public class AddElementsEvent extends CinderellaEvent {

  private final ArrayList<PGElement> elements;

  public AddElementsEvent(Dispatcher source, ArrayList<PGElement> elements) {
    super(source);
    this.type = "add";
    this.elements = elements;
  }

  /**
   * Returns the very list the constructor was handed, not a copy, so later changes to that list
   * show here.
   */
  public ArrayList<PGElement> getElements() {
    return elements;
  }
}
