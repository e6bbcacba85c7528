package de.telnetec.ports;

/**
 * A resource of a document that scripts find by its name.
 */
public interface NamedObject {

	String getName();
}
