package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * Told, for each output of an algorithm added through {@link Main#addAlgorithm}, the label that was
 * asked for and the label that the element got.
 */
@API
public interface AlgorithmListener {

	void setElementName(String requested, String actual);
}
