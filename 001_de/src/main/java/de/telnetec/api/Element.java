package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * An element of a construction as the plug-in API sees it; every geometric element
 * ({@link de.telnetec.geometry.PGElement}) is one.
 */
@API
public interface Element {
}
