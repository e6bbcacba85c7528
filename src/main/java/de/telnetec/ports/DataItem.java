package de.telnetec.ports;

/**
 * A resource stored inside a construction file (an image, a data file): it is written as one zip
 * entry, as text if it has text, else as bytes.
 */
public interface DataItem extends NamedObject {

	/** The name the construction refers to the item by. */
	String getName();

	/** The path of the item's zip entry. */
	String getEntryName();

	/** The item's text, or null if it is binary. */
	String getText();

	/** The item's bytes. */
	byte[] getData();
}
